/*
 * Shows a picker of permission or policy categories and hands the chosen one back to the caller.
 * onCreate reads the "policies" extra, gives the presenter its type, sets the header and adapter,
 * then asks the presenter for categories. The presenter answers through onComplete or onError.
 * onComplete parses the JSON into modelItems and rebuilds the whole list sorted by title. Tapping
 * a card finishes with that category as the result, while the footer button opens
 * AddEditCategoryActivity and a successful return reloads the list.
 */
package link.admin_side.legal.permissions.category

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import link.admin_side.legal.permissions.category.model.CategoriesModelItems
import link.admin_side.legal.permissions.category.model.PermissionCategorySelectItem
import link.admin_side.legal.permissions.category.model.PermissionsCategoryViewHead
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter
import link.admin_side.legal.permissions.category.view.PermissionCategoryView
import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.NetworkUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class PermissionsSelectCategoryActivity : BaseOverviewActivity(), PermissionCategoryView, CardButtonsListener<CategoriesModelItems.CategoriesModelItem> {

    /**
     * Injected by Moxy through PermissionsSelectCategoryActivity$$PresentersBinder, which calls
     * providePresenter. onCreate uses it right after super.onCreate.
     */
    @InjectPresenter
    internal lateinit var presenter: PermissionCategoryPresenter

    /**
     * Holds the last parsed response. It is null until the first onComplete and is replaced as a
     * whole on every reload.
     */
    private var modelItems: CategoriesModelItems? = null
    /**
     * Chooses the presenter type, header, item texts and icons, and is passed on to the editor so
     * it opens in the same mode.
     */
    private var isPolicies = false

    @ProvidePresenter
    fun providePresenter(): PermissionCategoryPresenter {
        return PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTextToActionBar(getString(R.string.permissions_selectCategory_toolbar))

        isPolicies = intent.getBooleanExtra("policies", false)

        // The type must be set before getData so the request asks for the right kind of category.
        // A missing extra means permissions.
        presenter.setType(if (!isPolicies) "permissions" else "policies")

        initUI()
        getData()
    }

    private fun initUI() {
        setListHeader(PermissionsCategoryViewHead(this, isPolicies))
        initAdapter()
    }

    fun getData() {
        presenter.getCategories()
    }

    /**
     * A null response leaves the current list as it is. Otherwise the adapter is refilled from
     * scratch.
     */
    override fun onComplete(response: String?) {
        response?.also {
            modelItems = gson.fromJson(response, CategoriesModelItems::class.java)

            updateAdapter(createFlexibleList())
        }
    }

    override fun onRemove(response: String?) {
    }

    override fun onRemoveError(error: String?) {
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = mutableListOf()

        modelItems?.let { result ->
            result.categories?.also { collection ->
                val resources: Resources = applicationContext.resources

                // An unparsed response or null categories gives an empty list. Sorting ignores
                // case, and ids follow the sorted index, e.g. titles "beta" and "Alpha" give Alpha
                // as PermissionCategorySelectItem_0 and beta as _1.
                collection.sortedBy { it.title.toLowerCase() }.forEachIndexed { index, it ->
                    list.add(PermissionCategorySelectItem(resources, "PermissionCategorySelectItem_$index", it, isPolicies, this).apply { setTitle(it.title) })
                }
            }
        }

        return list
    }

    override fun onError(error: String?) {
        // Null or empty messages are dropped silently.
        if (!error.isNullOrEmpty()) super.showError(error)
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun onLACButton1Clicked(category: CategoriesModelItems.CategoriesModelItem, cardInfo: CardInfo?, itemPosition: Int) {
        val intent = Intent()
        // The caller reads the category back under "selectedCategory". cardInfo and itemPosition
        // are not used.
        intent.putExtra("selectedCategory", category as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLACMenuClicked(item: CategoriesModelItems.CategoriesModelItem, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun onFooterButtonClick() {
        val intent = Intent(this, AddEditCategoryActivity::class.java)
        intent.putExtra("policies", isPolicies)
        // Request code 446 is what onActivityResult matches.
        startActivityForResult(intent, 446)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK from the editor triggers a fresh getData. A cancel keeps the old list.
        if (requestCode == 446 && resultCode == Activity.RESULT_OK) {
            getData()
        }
    }

}
