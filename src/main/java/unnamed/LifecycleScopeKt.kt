package unnamed

fun xc0.lifecycleScope(): tc0 = vc0.a(b())
