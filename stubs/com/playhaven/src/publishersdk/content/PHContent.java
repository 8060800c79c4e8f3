// Stand-in for the PlayHaven SDK's PHContent (stubs/): the content a request displays; carries nothing here.
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
