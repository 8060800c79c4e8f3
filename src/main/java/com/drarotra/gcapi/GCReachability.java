/*
 * Answers network questions for the app. It reads the active network from the system
 * ConnectivityManager and checks whether it is connected, whether it is Wi-Fi, or whether it is
 * another link such as mobile data. It can also try a real HTTP GET to a given address. The
 * manager is fetched once in the constructor and shared by all the queries.
 */
package com.drarotra.gcapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCReachability
{
    ConnectivityManager m_connectivity_manager = null;
    
    public GCReachability()
    {
        // Needs GCApiManager to supply its activity context when this object is built.
        m_connectivity_manager = (ConnectivityManager)GCApiManager.instance().ActContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public boolean isAvailable()
    {
        NetworkInfo info = m_connectivity_manager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return info == null ? false : info.isConnected();
    }
    
    public boolean isWifiActive()
    {
        boolean result = false;
        NetworkInfo info = m_connectivity_manager.getActiveNetworkInfo();
            if (info != null)
            {
                int type = info.getType();
                // Only the Wi-Fi type counts here; ethernet and the other types give false.
                if (type == ConnectivityManager.TYPE_WIFI)
                {
                    result = true;
                }
            }
        return result;
    }

    public boolean isWwanActive()
    {
        boolean result = false;
        NetworkInfo info = m_connectivity_manager.getActiveNetworkInfo();
            if (info != null)
            {
                int type = info.getType();
                // Any type not listed below, such as mobile data, counts as a wide-area link; no
                // active network gives false.
                switch(type)
                {
                case ConnectivityManager.TYPE_BLUETOOTH:
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_DUMMY:
                case ConnectivityManager.TYPE_ETHERNET:
                    result = false;
                    break;
                default:
                    result = true;
                    break;
                }
            }
        return result;
    }

    public boolean isReachable(String uri)
    {
        if (uri.indexOf("http://") == -1 && uri.indexOf("https://") == -1)
        {
            uri = "http://"+uri;
        }
        // Starts from the link state, so a request that succeeds without a connected network still
        // gives false.
        boolean reached = isAvailable();
        try
        {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(uri);
            // Blocks the calling thread until the request finishes. Any response counts as
            // reached, whatever its status code, and only an exception clears the flag.
            client.execute(get);
            client.getConnectionManager().shutdown();
        }
        catch(Exception e)
        {
            reached = false;
        }
        
        return reached;
    }
}
