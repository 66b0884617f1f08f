/*
 * Toggles a ViewGroup between two states: only its first child visible (collapsed) or only its
 * second child visible (expanded). A click on the first child passes this layout's UUID to the
 * shared controller. The observer registered on that controller expands the layout whose id equals
 * the notification argument and collapses any other expanded layout. The root must hold at least
 * two children.
 */
package com.weldarel.dianary.Activity.Utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class CollapsibleLayout {

    private ViewGroup rootView;

    /**
     * Random per instance, so layouts sharing one controller are told apart only by this value in
     * notifications.
     */
    private UUID id;

    private CollapsibleController controller;

    private boolean isCollapsed;


    public CollapsibleLayout(ViewGroup rootView, CollapsibleController collapsibleController){

        id = UUID.randomUUID();

        this.rootView = rootView;

        controller= collapsibleController;


        // Clicks go through the debounce listener, so taps closer together than its interval (600
        // ms by default) reach the controller only once.
        rootView.getChildAt(0).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                notifyExpand();
            }
        });

        // Each layout starts collapsed and shows its second child only after a notification
        // carrying its own id.
        collapse();
        isCollapsed = true;

        collapsibleController.addObserver(new  Observer() {

            @Override
            public void update(Observable o, Object arg) {

                // The argument is compared with equals, so a null or non-UUID argument falls to
                // the collapse branch.
                if(getLayoutId(CollapsibleLayout.this).equals(arg)){
                    expandLayout(CollapsibleLayout.this);
                }else{
                    if(!isLayoutCollapsed(CollapsibleLayout.this)){
                        collapseLayout(CollapsibleLayout.this);

                    }
                }
            }
        });


    }
    public static UUID getLayoutId(CollapsibleLayout collapsibleLayout) {
        return collapsibleLayout.id;
    }

    public static void expandLayout(CollapsibleLayout collapsibleLayout) {
        collapsibleLayout.expand();
    }
    public static boolean isLayoutCollapsed(CollapsibleLayout collapsibleLayout) {
        return collapsibleLayout.isCollapsed;
    }
    private void collapse(){
        rootView.getChildAt(0).setVisibility(View.VISIBLE);
        rootView.getChildAt(1).setVisibility(View.GONE);
        rootView.requestFocus();
        isCollapsed = true;
    }
    public static void collapseLayout(CollapsibleLayout collapsibleLayout) {
        collapsibleLayout.collapse();
    }

    private void expand(){
        // The first child is hidden as well, so an expanded layout has no click target of its own
        // and collapses again only when a notification carries another id.
        rootView.getChildAt(0).setVisibility(View.GONE);
        rootView.getChildAt(1).setVisibility(View.VISIBLE);
        isCollapsed = false;
    }
    public void notifyExpand(){
        controller.expand(id);
    }
}
