package unnamed

/**
 * Adds no members of its own to ResultHandler.
 */
class ResultWrapper<Item> : ResultHandler
