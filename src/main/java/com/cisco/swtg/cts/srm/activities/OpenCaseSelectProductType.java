/*
 * Lets the user pick a product type for a new case, the step before product selection, keeping the
 * choice in static OpenCaseDao state. initialize builds the list from the stored product-type
 * vector and, only when that vector is null or empty, asks ProductTypeBL to load it;
 * afterParsingCompleted then stores the response for request code 91 and refreshes the list.
 * Picking a type stores its ID and, if the type changed, clears the product, problem and
 * problem-type choices made for the old one. Next opens product selection and Back returns to
 * case-type selection, each closing this screen.
 */
package com.cisco.swtg.cts.srm.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.ProductTypeBL;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.dataobjects.ProductTypeDao;
import com.cisco.swtg_android.R;

import java.util.Vector;

/*
 * This class lets the user select the product type of a new case.
 */
public class OpenCaseSelectProductType extends SRMBase {

    /** The ll open case. */
    private LinearLayout llopenCaseSelectProductType;

    /** The lv_product_type_list. */
    private ListView lv_product_type_list;

    private Button nextButton;
    /** The adapter. */

    private WeakReferencedBaseAdapter<ProductTypeDao> adapter;
    /** The vector search result. */
    Vector<ProductTypeDao> vectorSearchResult = null;

    @Override
    public void initialize() {
        // Set the title of the Header View.
        super.initialize();
        if (OpenCaseDao.edit) {
            setHeaderText(getResources().getString(R.string.edit_product_type));
            // Edit mode also raises OpenCaseDao.editingProduct besides changing the header
            // wording.
            OpenCaseDao.editingProduct = true;
        } else {
            setHeaderText(getResources().getString(R.string.select_product_type));
        }
        setSearchBoxHint(getResources().getString(R.string.search_list));

        llopenCaseSelectProductType = (LinearLayout) inflater.inflate(R.layout.open_case_select_product_type, null);
        getContentView().addView(llopenCaseSelectProductType, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nextButton = (Button) llopenCaseSelectProductType.findViewById(R.id.next_button);
        lv_product_type_list = (ListView) llopenCaseSelectProductType.findViewById(R.id.lv_product_type_list);
        nextButton.setTypeface(Tools.getCustomTypeface(0));

        // Next starts disabled when no product-type name is stored; a row click enables it.
        if (OpenCaseDao.getSelectedProductTypeName() == null) {
            nextButton.setEnabled(false);
        }

        // The vector may still be null or empty here; rows appear once afterParsingCompleted
        // refreshes the adapter.
        adapter = new WeakReferencedBaseAdapter<ProductTypeDao>(this, OpenCaseDao.getProductTypesVector());
        lv_product_type_list.setAdapter(adapter);

        lv_product_type_list.setOnItemClickListener(new DefaultListItemClickListener(this));

        setSelectedItem();
        // Loading is skipped when types are already stored, so revisiting this screen reuses the
        // earlier list.
        if (OpenCaseDao.getProductTypesVector() == null || OpenCaseDao.getProductTypesVector().size() <= 0) {
            ProductTypeBL openCaseProductTypeBL = new ProductTypeBL(this);
            openCaseProductTypeBL.loadOpenCaseProductTypes();
        }
        nextButton.setOnClickListener(new DefaultClickListener(this));

    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Next is only enabled after a type has been stored, so no selection check is made.
        this.continueToNextActivity(OpenCaseSelectProduct.class, true);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Handling is shared through onItemClicked, which only needs the tapped row view.
        onItemClicked(view);
    }

    @Override
    protected boolean onSearchQueryChange(final String strSearchKey) {
        // Query changes that arrive while the search view is collapsed are ignored and reported as
        // unhandled.
        if (!isSearchViewExpanded()) {
            return false;
        }

        // A non-empty key narrows the list; an empty key restores the full type vector.
        if (Tools.isValidString(strSearchKey)) {
            filterProducts(strSearchKey);
        } else {
            adapter.refresh(OpenCaseDao.getProductTypesVector());
        }

        return true;
    }

    @Override
    protected boolean onSearchQuerySubmit(final String query) {
        // The sub-header shows the submitted query until a row click clears it.
        setSubHeaderText(String.format(getString(R.string.filtered_on), query));
        return true;
    }

    @Override
    public void initializeIcons() {
        setRefreshEnabled(false);
        setSearchEnabled(true);
    }

    @Override
    public void onSearchExpanded(final boolean expanded) {
        scrollToSelectedItem();
        super.onSearchExpanded(expanded);
    }

    @Override
    public View getView(final Object item, final int position, final View convertView, final ViewGroup parent) {

        final ProductTypeDao obj = (ProductTypeDao) item;
        LinearLayout cellView = null;
        // A fresh cell is inflated for every row; convertView is not reused.
        cellView = (LinearLayout) inflater.inflate(R.layout.open_case_product_cell, null);
        final TextView tv_product_type = (TextView) cellView.findViewById(R.id.tv_product_list_item);
        tv_product_type.setTypeface(Tools.getCustomTypeface(0));

        ImageView tick = (ImageView) cellView.findViewById(R.id.iv_tick);
        tv_product_type.setText(obj.name);
        // The type ID is kept on the text view so onItemClicked can read it back from the tapped
        // row.
        tv_product_type.setTag(obj.ID);

        // Only the row matching the stored type ID is ticked, e.g. stored ID 4 with rows 2, 4, 6
        // ticks only row 4.
        if (OpenCaseDao.getSelectedProductTypeID() == obj.ID) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.INVISIBLE);
        }

        return cellView;
    }

    /**
     * Updates the values.
     */
    private void updateValues() {

    }

    /**
     * On item clicked.
     *
     * @param v
     *            the v
     */
    protected void onItemClicked(final View v) {
        TextView tv_product_type = (TextView) v.findViewById(R.id.tv_product_list_item);

        // The ID is stored first, because hasDifferentProductTypeBeenSelected judges the change
        // after the new value is in place.
        OpenCaseDao.setSelectedProductTypeID((Integer) tv_product_type.getTag());
        if (OpenCaseDao.hasDifferentProductTypeBeenSelected()) {
            OpenCaseDao.clearSelectedProblemID();
            OpenCaseDao.clearSelectedProblemTypeID();
            // The product list depends on the type, so the stored product goes too, along with the
            // problem choices.
            OpenCaseDao.clearSelectedProductID();
        }

        setSelectedItem();
        // Refreshing redraws every row so the tick moves to the new type.
        adapter.refresh(OpenCaseDao.getProductTypesVector());
        setSubHeaderText(null);
        scrollToSelectedItem();
        nextButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {

        // Back uses the opposite slide pair from Next.
        this.continueToNextActivity(OpenCaseSelectCaseType.class, false);
    }

    @Override
    public void continueToHomeScreen(final String dataUri, final String uriScheme) {
        // Leaving for the home screen goes through the cancel-new-case dialog with the home class
        // as its target.
        cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));
    }

    /**
     * Continue to next activity.
     *
     * @param nextActivity
     *            the next activity
     * @param slide_right_to_left
     *            the slide_right_to_left
     */
    void continueToNextActivity(final Class<?> nextActivity, boolean slide_right_to_left) {
        updateValues();
        Intent intent = new Intent(this, nextActivity);
        // The next screen is started before finish() closes this one, and the slide pair depends
        // on the direction flag.
        startActivity(intent);
        if (slide_right_to_left) {
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        } else {
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        }
        finish();
    }

    /**
     * Sets the selected item.
     */
    private void setSelectedItem() {
        // -1 means no type is stored, so the list is left where it is.
        if (OpenCaseDao.getSelectedProductTypeID() != -1) {
            lv_product_type_list.setSelection(OpenCaseDao.getProductTypeIndexFromID(OpenCaseDao.getSelectedProductTypeID()));
        }
    }

    /**
     * Scroll to selected item.
     */
    private void scrollToSelectedItem() {
        if (OpenCaseDao.getSelectedProductTypeID() != -1) {
            // Same index lookup as setSelectedItem, but animated rather than an immediate jump.
            lv_product_type_list.smoothScrollToPosition(OpenCaseDao.getProductTypeIndexFromID(OpenCaseDao.getSelectedProductTypeID()));
        }
    }

    /**
     * Filter products.
     *
     * @param searchKey
     *            the search key
     */
    @SuppressLint("DefaultLocale")
    public void filterProducts(final String searchKey) {
        // Matching is a case-insensitive substring test on each type name using the default
        // locale; null names are skipped and a null vector leaves the list unchanged. For example,
        // key "wire" matches "Wireless".
        if (OpenCaseDao.getProductTypesVector() != null) {
            vectorSearchResult = new Vector<ProductTypeDao>();
            int integerVectorObjectsIteration;
            for (integerVectorObjectsIteration = 0; integerVectorObjectsIteration < OpenCaseDao.getProductTypesVector().size(); integerVectorObjectsIteration++) {
                if (OpenCaseDao.getProductTypeNameAtIndex(integerVectorObjectsIteration) != null
                        && OpenCaseDao.getProductTypeNameAtIndex(integerVectorObjectsIteration).toLowerCase().contains(searchKey.toLowerCase())) {
                    vectorSearchResult.add(OpenCaseDao.getProductTypeDao(integerVectorObjectsIteration));
                }
            }
            adapter.refresh(vectorSearchResult);
        }
    }

    @Override
    public void afterParsingCompleted(final ObjectForAPICall[] objectForAPICalls) {
        // Every parsed response is checked, but only request code 91 is acted on; any other code
        // is ignored.
        for (ObjectForAPICall objApiCall : objectForAPICalls) {
            switch (objApiCall.reqForAPI) {

            // Response with the product types
            case 91:
                // The response vector is stored through an unchecked raw cast, then the adapter is
                // refreshed from the stored copy.
                OpenCaseDao.setProductTypesVector((Vector) objApiCall.getResponseVector());
                adapter.refresh(OpenCaseDao.getProductTypesVector());
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_open_case, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {

        case R.id.menuCancelNewCase:
            // After the cancel dialog is requested, the item still falls through to the superclass
            // handler.
            cancelNewCaseDialog(this, SupportCasesList.class);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (menu != null) {
            // Hides the settings item and returns true so the menu is shown; a null menu returns
            // false without calling the superclass.
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        }
        return false;
    }

}
