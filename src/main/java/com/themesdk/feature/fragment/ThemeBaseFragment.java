/*
 * Common base for the tab pages: it gives them a resource loader for their context and a no-op
 * hook for data changes.
 */
package com.themesdk.feature.fragment;

import androidx.fragment.app.Fragment;

import com.themesdk.feature.util.ResourceLoader;

/**
 * Base of the pages shown in the theme screens' tabs.
 */
public abstract class ThemeBaseFragment extends Fragment {
    protected ResourceLoader getResourceLoader() {
        // Creates a new loader on each call; requireContext throws IllegalStateException when the
        // fragment is not attached.
        return ResourceLoader.createInstance(requireContext());
    }

    /**
     * Called by the host screen when the data it keeps has changed.
     */
    public void onDataChanged() {
    }
}
