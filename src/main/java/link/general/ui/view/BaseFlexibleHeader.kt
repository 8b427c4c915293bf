/*
 * Fixes the generic header to the base view holder type. The secondary constructors take only a
 * date interactor or only a search binder, and the other one defaults to null.
 */
package link.general.ui.view

import link.general.SearchBinder

open class BaseFlexibleHeader(searchBinder: SearchBinder? = null, dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor? = null) : link.general.ui.view.BaseFlexibleHeaderGeneric<BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH>(searchBinder, dateInteractor) {

    constructor(dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor?) : this(null, dateInteractor)

    constructor(searchBinder: SearchBinder?) : this(searchBinder, null)

}
