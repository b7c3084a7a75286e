package unnamed

class IntentLauncher : ShareActivityBase(), ActivityResultHandler
