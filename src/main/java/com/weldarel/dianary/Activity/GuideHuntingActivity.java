/*
 * Shows a swipeable guide in which each page pairs the text at one index of a string array with
 * the drawable at the same index of a typed array. onCreate loads both arrays, and a
 * FragmentPagerAdapter then builds one PlaceHolderFragment per text, passing it the image id and
 * text through setData before the fragment's view exists. A TabLayout linked to the pager shows
 * one tab per page. The typed array is shared with the adapter while the activity lives and is
 * released in onDestroy.
 */
package com.weldarel.dianary.Activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldarel.dianary.Activity.Fragments.BaseFragment;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

public class GuideHuntingActivity extends BaseActivity {

    private static final String TAG = "GuideHuntingActivity";
    /**
     * Page texts; their count sets the number of pages.
     */
    private String[] textsArray;
    /**
     * Drawable ids read by position in getItem; kept open for the adapter until onDestroy recycles
     * it.
     */
    private TypedArray imagesArray;
    private GuideHuntingPagerAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hunting_guide);

        // Fill the base-class fields from the Controlador singleton, then load the hunter profile
        // through its data manager.
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();

        this.activity = this;
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

        // Both arrays must be loaded before setAdapter, because the pager then asks getCount and
        // builds its first pages.
        textsArray = getResources().getStringArray(R.array.texts_hunting_guide);
        imagesArray = getResources().obtainTypedArray(R.array.images_hunting_guide);

        ViewPager viewPager = this.findViewById(R.id.pager_landing);
        adapter = new GuideHuntingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // The second argument true makes the tabs follow adapter changes; with null page titles
        // the tabs carry no text.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycle once and clear the field, so a second pass finds null and does nothing.
        if (imagesArray != null) {
            imagesArray.recycle();
            imagesArray = null;
        }
    }

    public class GuideHuntingPagerAdapter extends FragmentPagerAdapter {

        public GuideHuntingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per text entry: five strings give five pages, indexes 0 to 4.
            return textsArray.length;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {

            // The data goes in by setter rather than by fragment arguments; the fragment saves it
            // in its own instance state.
            PlaceHolderFragment fragment = new PlaceHolderFragment();
            // The -1 default is the value returned when that entry holds no resource.
            fragment.setData(imagesArray.getResourceId(position, -1), textsArray[position]);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves the linked tabs without labels.
            return null;
        }
    }

    /**
     * The page data is held in plain fields set through setData, not in fragment arguments. The
     * fields are kept in the saved instance state so a recreated fragment gets them back.
     */
    public static class PlaceHolderFragment extends BaseFragment {

        private String text;
        private int image;

        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // Restored values replace what setData gave; the current fields are the defaults if a
            // key is missing.
            if (savedInstanceState != null) {
                text = savedInstanceState.getString("text", text);
                image = savedInstanceState.getInt("image", image);
            }
            View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
            // The base-class references and the hunter profile are loaded again each time the view
            // is built.
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
            this.perfilCazador = this.dataManager.recuperarPerfilCazador(context);

            TextView textView = rootView.findViewById(R.id.fragment_text_guide);
            ImageView imageView = rootView.findViewById(R.id.fragment_image_guide);
            if (textView != null) {
                // Text that TextoUtil rejects, such as missing text, is shown as "-".
                if (TextoUtil.isTextoValido(text)) {
                    textView.setText(text);
                } else {
                    textView.setText("-");
                }
            }
            if (imageView != null) {
                // image is the resource id from setData or from the saved state.
                imageView.setImageDrawable(getResources().getDrawable(image));
            }

            return rootView;
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved so that onCreateView can restore both values after the fragment is recreated.
            outState.putString("text", text);
            outState.putInt("image", image);
        }

        @Override
        public void onResume() {
            super.onResume();
            // References are refreshed on every resume, taken from the current host.
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
        }

        /**
         * Must be called before onCreateView; otherwise text stays null and image 0 unless
         * restored from saved state.
         */
        public void setData(int image, String text) {
            this.text = text;
            this.image = image;
        }
    }
}
