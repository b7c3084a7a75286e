// Stand-in for the "WaytoParsing" SDK, an unknown third-party SDK that no package registry serves. Only what
// App.initSdk calls is here: the builder with its options, and SdkTokenRefresher handed to it. The SDK itself
// is absent, so build() sets nothing up.
package unnamed

class WaytoParsing private constructor() {

    class Builder internal constructor() {
        fun tokenRefresher(refresher: SdkTokenRefresher): Builder = this

        fun isDebug(debug: Boolean): Builder = this

        fun setActivationSetup(enabled: Boolean): Builder = this

        fun setChargerSetup(enabled: Boolean): Builder = this

        fun setQuestionsSetup(enabled: Boolean): Builder = this

        fun setNotificationsSetup(enabled: Boolean): Builder = this

        fun build(): WaytoParsing = WaytoParsing()
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
