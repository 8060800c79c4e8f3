package com.drarotra;

/**
 * The ChartboostDelegate that GCChartboostAndroid hands to Chartboost: it forwards each callback
 * to its generic delegate, as ChartboostPlatformInterstitial does.
 */
public class GCChartboostDelegate extends ChartboostPlatformInterstitial 
{
}
