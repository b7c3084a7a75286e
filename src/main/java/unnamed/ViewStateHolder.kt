package unnamed

interface ViewStateHolder {
    var index: Int
    var callback: ViewModelCallback<*>
}
