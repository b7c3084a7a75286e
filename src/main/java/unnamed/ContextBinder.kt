package unnamed

class ContextBinder : ContextHolder
