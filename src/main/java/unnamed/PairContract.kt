package unnamed

class PairContract<I, O> : LauncherBase<Unit>()
