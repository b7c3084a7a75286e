/*
 * Marker interface that adds no members beyond those of SessionBase.
 */
package unnamed

interface SupportMessageFragmentView : SessionBase
