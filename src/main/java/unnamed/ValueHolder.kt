package unnamed

class ValueHolder<T> : FlowCollector<T>
