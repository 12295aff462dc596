/*
 * Shows the products for the product type already chosen in the new-case flow and records the
 * user's pick in the static OpenCaseDao state. initialize builds the layout, the list adapter and
 * the listeners from that state, and the later handlers (row clicks, search filtering, scrolling
 * and row drawing) read and write the same shared selection. A row click stores the product ID
 * carried in the row's tag, clears the problem and problem-type choices if the product changed,
 * and enables Next. Next opens problem-type selection and Back returns to product-type selection,
 * each closing this screen.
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
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.dataobjects.ProductDao;
import com.cisco.swtg_android.R;

import java.util.Vector;

/**
 * This class is responsible for showing the interface which navigates to selecting a product.
 */
public class OpenCaseSelectProduct extends SRMBase {
    private LinearLayout llopenCaseSelectProduct, llopenCaseProductType;
    private ListView lv_product_list;
    private Button nextButton;
    private TextView tv_product_type_value;
    /**
     * Text view of the most recently clicked row, set in onItemClick and used there to read the
     * product ID tag.
     */
    private TextView selected_product;
    /** The adapter. */

    private WeakReferencedBaseAdapter<ProductDao> adapter;
    /** The vector search result. */
    Vector<ProductDao> vectorSearchResult = null;

    @Override
    public void initialize() {
        // Set the title of the Header View.
        super.initialize();
        // Edit mode only changes the header wording; the rest of the screen behaves the same.
        if (OpenCaseDao.edit) {
            setHeaderText(getResources().getString(R.string.edit_product));
        } else {
            setHeaderText(getResources().getString(R.string.select_product));
        }
        llopenCaseSelectProduct = (LinearLayout) inflater.inflate(R.layout.open_case_select_product, null);
        getContentView().addView(llopenCaseSelectProduct, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lv_product_list = (ListView) llopenCaseSelectProduct.findViewById(R.id.lv_product_list);
        tv_product_type_value = (TextView) llopenCaseSelectProduct.findViewById(R.id.tv_product_type_value);
        llopenCaseProductType = (LinearLayout) llopenCaseSelectProduct.findViewById(R.id.ll_product_type_heading);
        nextButton = (Button) llopenCaseSelectProduct.findViewById(R.id.next_button);
        nextButton.setTypeface(Tools.getCustomTypeface(0));
        setTypefaceOnview(llopenCaseSelectProduct, new int[] {R.id.tv_product_type_heading, R.id.tv_product_type_value}, 0);

        // Next starts disabled when no product name is stored, so the user cannot advance without
        // a choice; onItemClick enables it.
        if (OpenCaseDao.getSelectedProductName() == null) {
            nextButton.setEnabled(false);
        }

        // The product-type heading row is shown only when Tools.isValidString accepts the stored
        // type name, and is removed from layout otherwise.
        if (Tools.isValidString(OpenCaseDao.getSelectedProductTypeName())) {
            llopenCaseProductType.setVisibility(View.VISIBLE);
            tv_product_type_value.setText(OpenCaseDao.getSelectedProductTypeName());
        } else {
            llopenCaseProductType.setVisibility(View.GONE);
        }

        // The adapter draws its rows by calling back into this activity's getView.
        adapter = new WeakReferencedBaseAdapter<ProductDao>(this, OpenCaseDao.getProductVector());
        lv_product_list.setAdapter(adapter);
        // Jumps the list to the stored product's index before the rows are refreshed, so a
        // returning user lands on their earlier choice.
        setSelectedItem();

        adapter.refresh(OpenCaseDao.getProductVector());

        // Both default listeners route events back to this activity's onItemClick and onClick.
        lv_product_list.setOnItemClickListener(new DefaultListItemClickListener(this));
        nextButton.setOnClickListener(new DefaultClickListener(this));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // No selection check is needed here because Next is only enabled once a product is stored.
        this.continueToNextActivity(OpenCaseSelectProblemType.class, true);
    }

    @Override
    public void initializeIcons() {
        setRefreshEnabled(false);
        setSearchEnabled(true);
    }

    @Override
    protected boolean onSearchQueryChange(final String strSearchKey) {
        // Query changes that arrive while the search view is collapsed are ignored and reported as
        // unhandled.
        if (!isSearchViewExpanded()) {
            return false;
        }

        // A non-empty key narrows the list; an empty key restores the full product vector.
        if (Tools.isValidString(strSearchKey)) {
            filterProducts(strSearchKey);
        } else {
            adapter.refresh(OpenCaseDao.getProductVector());
        }
        scrollToSelectedItem();
        return true;

    }

    @Override
    protected boolean onSearchQuerySubmit(final String query) {
        // The "filtered on" sub-header shows the submitted query; onItemClick clears it by passing
        // null.
        setSubHeaderText(String.format(getString(R.string.filtered_on), query));
        return true;
    }

    @Override
    public void onSearchExpanded(final boolean expanded) {
        scrollToSelectedItem();
        super.onSearchExpanded(expanded);
    }

    @Override
    public View getView(final Object item, final int position, final View convertView, final ViewGroup parent) {

        final ProductDao obj = (ProductDao) item;
        // A fresh cell is inflated for every row; convertView is not reused.
        LinearLayout cellView = (LinearLayout) inflater.inflate(R.layout.open_case_product_cell, null);
        final TextView tv_product_type = (TextView) cellView.findViewById(R.id.tv_product_list_item);
        tv_product_type.setTypeface(Tools.getCustomTypeface(0));
        // The product ID is kept on the text view so onItemClick can read it back from the tapped
        // row.
        tv_product_type.setTag(obj.ID);
        final ImageView tick = (ImageView) cellView.findViewById(R.id.iv_tick);

        tv_product_type.setText(obj.name);

        // When OpenCaseDao reports that a different product type was chosen, no row is ticked;
        // otherwise only the row whose ID equals the stored product ID is, e.g. stored ID 7 with
        // rows 3, 7, 9 ticks only row 7.
        if (OpenCaseDao.hasDifferentProductTypeBeenSelected()) {
            tick.setVisibility(View.INVISIBLE);
        } else if (OpenCaseDao.getSelectedProductID() == obj.ID) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.INVISIBLE);
        }

        return cellView;
    }

    @Override
    public void onBackPressed() {

        // Back uses the opposite slide pair from Next.
        this.continueToNextActivity(OpenCaseSelectProductType.class, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        selected_product = (TextView) view.findViewById(R.id.tv_product_list_item);

        OpenCaseDao.setSelectedProductTypeID(OpenCaseDao.getSelectedProductTypeID());
        OpenCaseDao.setSelectedProductID((Integer) (selected_product.getTag()));

        // Problem and problem-type choices belong to the earlier product, so they are cleared when
        // the product changes.
        if (OpenCaseDao.hasDifferentProductBeenSelected()) {
            OpenCaseDao.clearSelectedProblemID();
            OpenCaseDao.clearSelectedProblemTypeID();
        }
        setSelectedItem();
        // Refreshing redraws every row so the tick moves to the newly selected product.
        adapter.refresh(OpenCaseDao.getProductVector());
        setSubHeaderText(null);
        scrollToSelectedItem();

        nextButton.setEnabled(true);
    }

    /**
     * Sets the selected item.
     */
    private void setSelectedItem() {
        // -1 means no product is stored, so the list is left where it is.
        if (OpenCaseDao.getSelectedProductID() != -1) {
            lv_product_list.setSelection(OpenCaseDao.getProductIndexFromID(OpenCaseDao.getSelectedProductID()));
        }
    }

    /**
     * Scroll to selected item.
     */
    private void scrollToSelectedItem() {
        if (OpenCaseDao.getSelectedProductID() != -1) {
            // Same index lookup as setSelectedItem, but animated rather than an immediate jump.
            lv_product_list.smoothScrollToPosition(OpenCaseDao.getProductIndexFromID(OpenCaseDao.getSelectedProductID()));
        }
    }

    @Override
    public void continueToHomeScreen(final String dataUri, final String uriScheme) {
        // Leaving for the home screen goes through the cancel-new-case dialog with the home class
        // as its target.
        cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));
    }

    /**
     * Updates the values.
     */
    private void updateValues() {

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
        // The next screen is started before finish() closes this one, and the slide pair depends
        // on the direction flag.
        Intent intent = new Intent(this, nextActivity);
        startActivity(intent);
        if (slide_right_to_left) {
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        } else {
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        }
        finish();
    }

    /**
     * Filter products.
     *
     * @param searchKey
     *            the search key
     */
    @SuppressLint("DefaultLocale")
    public void filterProducts(final String searchKey) {
        // Matching is a case-insensitive substring test on each product name using the default
        // locale; null names are skipped and a null product vector leaves the list unchanged. For
        // example, key "OUT" matches "Router".
        if (OpenCaseDao.getProductVector() != null) {
            vectorSearchResult = new Vector<ProductDao>();
            int integerVectorObjectsIteration;
            for (integerVectorObjectsIteration = 0; integerVectorObjectsIteration < OpenCaseDao.getProductVector().size(); integerVectorObjectsIteration++) {

                if (OpenCaseDao.getProductNameAtIndex(integerVectorObjectsIteration) != null && OpenCaseDao.getProductNameAtIndex(integerVectorObjectsIteration).toLowerCase()
                        .contains(searchKey.toLowerCase())) {
                    vectorSearchResult.add((OpenCaseDao.getProductDao(integerVectorObjectsIteration)));
                }
            }
            // The adapter is given the filtered copy, while OpenCaseDao's own vector is left
            // untouched.
            adapter.refresh(vectorSearchResult);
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

        // Cancel New Case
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
            // Hides the settings item on this screen and returns true so the menu is shown; a null
            // menu returns false without calling the superclass.
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        }
        return false;
    }

}
