package unnamed

/** Where the account's secrets are kept: the name of the secure store's preferences file. */
class AppSettings(val secureStoreName: String)
