package unnamed

class IntentLauncher : ShareActivityBase(), LauncherContract
