package unnamed

interface TwoArgAction<P, Q> : ActionBase
