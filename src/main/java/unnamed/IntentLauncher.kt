/*
 * A class with no body of its own, taking everything from its base types.
 */
package unnamed

class IntentLauncher : BaseChecker(), Checker
