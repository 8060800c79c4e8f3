// Stand-in for the PlayHaven SDK's v2 PHContentRequest (stubs/): only its request states.
package v2.com.playhaven.requests.content;

public class PHContentRequest {
    public enum PHRequestState { Initialized, Preloaded, DisplayingContent }
}
