// Stand-in for the token refresher of the "WaytoParsing" SDK (an unknown third-party SDK that no package
// registry serves), as App.initSdk hands it to the SDK's builder. It has no members because nothing calls any.
package unnamed

class SdkTokenRefresher
