/*
 * Builds step-by-step tap-target tutorials with MaterialTapTargetPrompt over the home screen, the
 * home pager screen and several map screens, and records through DataManager that each one was
 * shown. Each public showX method posts its matching showXStep onto the main looper. The Step
 * method casts the Activity to the screen it expects, finds target views by id, and turns each
 * view into a prompt through one of the private builder factories. It chains those prompts into a
 * MaterialTapTargetSequence, shows it, and attaches a completion listener. That listener sets a
 * DataManager flag and, in every flow except the past-event/heat-map/drawing one, reports true to
 * the supplied TutorialUtilInterface.
 */
package com.weldarel.dianary.Managers.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CircleDimmedPromptBackground;
import com.weldarel.dianary.Activity.Utils.CustomPromptBuilder;
import com.weldarel.dianary.Activity.Utils.RectangleDimmedPromptBackground;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.FullscreenPromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * Every helper here is static and takes its Activity, Context, DataManager and callback as
 * arguments, so no call depends on an instance of this class.
 */
public class TutorialUtil {

    private static final String TAG = "TutorialUtil";

    private TutorialUtilInterface listener;

    /**
     * Scans the toolbar's children in index order and returns the first one that is an
     * ImageButton. It returns null when the toolbar has no children or none is an ImageButton.
     */
    private static ImageButton getNavigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                // The instanceof test checks for ImageButton but the cast is to
                // AppCompatImageButton, so the first ImageButton child must be an
                // AppCompatImageButton or this line throws ClassCastException.
                return (AppCompatImageButton) child;
            }
        }
        return null;
    }

    /**
     * Factory for home-screen prompts the user simply acknowledges. The focal colour is
     * transparent, so the real target shows through the highlight. When the prompt reaches state
     * 1, the listener scrolls a ScrollView to bring the target up. The background is chosen with
     * useFullBackground first and the focal shape second: (true, any) gives a fullscreen
     * background, (false, true) a rectangle-dimmed one, and (false, false) a circle-dimmed one.
     * The focal shape follows only useRectanglePromptFocal.
     */
    private static CustomPromptBuilder getTutorialHomeActivityOkByUser(final Activity activity, Context context, final View view, final ScrollView scrollView, int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        // autoDismiss false means a tap outside the focal does not end the prompt, while
        // autoFinish true ends it on a focal tap so the sequence advances. Focal touches are not
        // captured, so they also reach the target view. Touches outside the prompt are captured,
        // which keeps the rest of the screen inert meanwhile.
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setFocalColour(context.getColor(android.R.color.transparent))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Only the state value 1 triggers the scroll. Every other state change is
                        // ignored, so the scroll happens at most once per prompt state transition
                        // to 1.
                        if (state == 1) {
                            ScrollView scrollView_temp = scrollView;
                            // A null ScrollView argument is resolved lazily from the activity by
                            // id at the moment the prompt changes state, not when the builder is
                            // made. A scroll view inflated after the sequence was built can
                            // therefore still be found here.
                            if (scrollView_temp == null) {
                                if (activity != null) {
                                    scrollView_temp = activity.findViewById(R.id.scrollview_perfil_cazador_fragment);
                                }
                            }
                            // When neither the argument nor the id lookup yields a ScrollView, or
                            // the activity is null, no scrolling happens and the prompt still
                            // shows at the target's current position.
                            if (scrollView_temp != null) {
                                // getY() is measured from the target's own parent and includes its
                                // translation, so this offset lines the target up with the top of
                                // the scroll area only when that parent is the scroll view's
                                // content. The float is truncated by the cast: a target at y =
                                // 840.7 gives scrollTo(0, 840).
                                scrollView_temp.scrollTo(0, (int) view.getY());
                            }
                        }
                    }
                });
    }

    /**
     * Same prompt setup and scroll-on-state-1 behaviour as getTutorialHomeActivityOkByUser, except
     * that the focal is filled with main_color. The given drawable is drawn inside it, tinted
     * white through a colour filter, so the prompt shows an icon instead of the real view.
     */
    private static CustomPromptBuilder getTutorialHomeActivityOkByUserWithIcon(final Activity activity, Context context, final View view, final ScrollView scrollView, int notificationIcon, int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setFocalColour(context.getColor(R.color.main_color))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setIcon(notificationIcon)
                .setIconDrawableColourFilter(context.getColor(R.color.white))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Identical scroll rule to the icon-less factory: lazy fallback to the
                        // same scroll-view id, truncated getY() offset, and nothing done for any
                        // state other than 1.
                        if (state == 1) {
                            ScrollView scrollView_temp = scrollView;
                            if (scrollView_temp == null) {
                                if (activity != null) {
                                    scrollView_temp = activity.findViewById(R.id.scrollview_perfil_cazador_fragment);
                                }
                            }
                            if (scrollView_temp != null) {
                                scrollView_temp.scrollTo(0, (int) view.getY());
                            }
                        }
                    }
                });
    }

    /**
     * Factory for home-screen steps where the user is expected to tap the target itself. The focal
     * is white and the state listener is empty, so nothing scrolls the target into view. Touch
     * handling matches the acknowledge prompts: focal taps pass through to the target and finish
     * the prompt.
     */
    private static CustomPromptBuilder getTutorialHomeActivityStepActionByUser(Activity activity, Context context, View view , int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setFocalColour(context.getColor(R.color.white))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                });
    }

    /**
     * Produces the same builder as getTutorialHomeActivityOkByUser setting for setting:
     * transparent focal, no icon, and the same lazy scroll on state 1. The home pager flow uses it
     * for its card and tab prompts.
     */
    private static CustomPromptBuilder getTutorialHomePagerActivityOkByUser(final Activity activity, Context context, View view, final ScrollView scrollView, int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setFocalColour(context.getColor(android.R.color.transparent))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Runs only for state 1. For the tab prompt the caller passes a null
                        // ScrollView, so this path always goes through the id lookup on the
                        // activity.
                        if (state == 1) {
                            ScrollView scrollView_temp = scrollView;
                            if (scrollView_temp == null) {
                                if (activity != null) {
                                    scrollView_temp = activity.findViewById(R.id.scrollview_perfil_cazador_fragment);
                                }
                            }
                            if (scrollView_temp != null) {
                                scrollView_temp.scrollTo(0, (int) view.getY());
                            }
                        }
                    }
                });
    }

    /**
     * Identical in setup to getTutorialHomeActivityOkByUserWithIcon: main_color focal with a
     * white-tinted icon and the same scroll rule. The home pager flow uses it for its two
     * notification buttons.
     */
    private static CustomPromptBuilder getTutorialHomePagerActivityOkByUserWithIcon(final Activity activity, Context context, final View view, final ScrollView scrollView, int notificationIcon, int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setFocalColour(context.getColor(R.color.main_color))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setIcon(notificationIcon)
                .setIconDrawableColourFilter(context.getColor(R.color.white))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == 1) {
                            ScrollView scrollView_temp = scrollView;
                            if (scrollView_temp == null) {
                                if (activity != null) {
                                    scrollView_temp = activity.findViewById(R.id.scrollview_perfil_cazador_fragment);
                                }
                            }
                            if (scrollView_temp != null) {
                                scrollView_temp.scrollTo(0, (int) view.getY());
                            }
                        }
                    }
                });
    }

    /**
     * Like getTutorialHomeActivityStepActionByUser but with no focal colour set, so the focal
     * keeps the library's default colour. Its state listener is also empty, so no scrolling
     * happens for this prompt.
     */
    private static CustomPromptBuilder getTutorialHomePagerActivityStepActionByUser(Activity activity, Context context, View view , int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                });
    }

    /**
     * Targets the activity's R.id.content view and sets only the texts, the interpolator and the
     * background colour. Background shape, focal shape, dismissal, finishing and touch capture all
     * stay at the library defaults, unlike the other factories.
     */
    private static CustomPromptBuilder getTutorialHomePagerActivityStepCard(Activity activity, Context context, View view , int primaryTextLabel, int secondaryTexLabel, int oid) {
        return new CustomPromptBuilder(activity)
                .setTarget(activity.findViewById(R.id.content))
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                });
    }

    /**
     * Factory for a map prompt whose focal tap is captured. With captureTouchEventOnFocal true,
     * tapping the highlighted button finishes the prompt without reaching the button itself. It
     * sets no focal colour. The map flows use it for the configuration button, always with a null
     * buttonsLayout.
     */
    private static CustomPromptBuilder getTutorialMapsActivityNextActionByUser(Activity activity, Context context,final LinearLayout buttonsLayout ,View view , int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Acts only on state 1. With the null buttonsLayout the callers pass to
                        // this factory, the inner test fails and the listener does nothing.
                        if (state == 1) {
                            // isShown() is true only when the layout and every ancestor are
                            // VISIBLE and the layout is attached to a window. The null check must
                            // come first, or isShown() would be called on null.
                            if(buttonsLayout != null && buttonsLayout.isShown()) {
                                buttonsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Same as getTutorialMapsActivityNextActionByUser except that focal touches are not captured,
     * so the tap that finishes the prompt also reaches the highlighted map button. Callers pass
     * the map's button column layout here, which the state-1 listener checks with the same
     * null-and-isShown guard.
     */
    private static CustomPromptBuilder getTutorialMapsActivityStepActionByUser(Activity activity, Context context,final LinearLayout buttonsLayout, View view , int primaryTextLabel, int secondaryTexLabel, boolean useFullBackground, boolean useRectanglePromptFocal) {
        return new CustomPromptBuilder(activity)
                .setTarget(view)
                .setPrimaryText(context.getString(primaryTextLabel))
                .setSecondaryText(context.getString(secondaryTexLabel))
                .setPromptBackground(useFullBackground ? new FullscreenPromptBackground() : useRectanglePromptFocal ? new RectangleDimmedPromptBackground() : new CircleDimmedPromptBackground())
                .setPromptFocal(useRectanglePromptFocal ? new RectanglePromptFocal() : new CirclePromptFocal())
                .setIdleAnimationEnabled(false)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(context.getColor(R.color.grey_color))
                .setAutoDismiss(false)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == 1) {
                            if(buttonsLayout != null && buttonsLayout.isShown()) {
                                buttonsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Posting instead of calling directly makes the prompts get built on the UI thread, even when
     * this is called from another thread. The build also waits until messages already queued on
     * the main looper have run, so views being set up by those messages can be found by id.
     */
    public static void showTutorialHomeActivity(final DataManager dataManager, final Activity activity, final Context context, final FloatingActionButton btn_add, final TutorialUtilInterface listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTutorialHomeActivityStep(dataManager, activity, context, btn_add, listener);
            }
        });
    }

    /**
     * Precondition: the activity must be a NewHomeActivity, or the cast throws. Its tab layout
     * needs at least five tabs, because the view of each of tabs 0 to 4 is read when the prompts
     * are built.
     */
    public static void showTutorialHomeActivityStep(final DataManager dataManager, final Activity activity, final Context context, final FloatingActionButton btn_add, final TutorialUtilInterface listener) {

        NewHomeActivity homeActivity = (NewHomeActivity) activity;

        TabLayout.Tab tabPensar = homeActivity.getTabLayout().getTabAt(0);
        TabLayout.Tab tabHacer = homeActivity.getTabLayout().getTabAt(1);
        TabLayout.Tab tabRevisar = homeActivity.getTabLayout().getTabAt(2);
        TabLayout.Tab tabDashboard = homeActivity.getTabLayout().getTabAt(3);
        TabLayout.Tab tabSettings = homeActivity.getTabLayout().getTabAt(4);

        // This is the same id the acknowledge prompts fall back to. When it resolves to null here,
        // each prompt's listener repeats the lookup at reveal time.
        final ScrollView scrollView = activity.findViewById(R.id.scrollview_perfil_cazador_fragment);
        // Selects the first tab before the sequence starts, so its page is in front while the
        // prompts run. getTabAt returns null for an index past the last tab.
        if (tabPensar != null) {
            tabPensar.select();
        }

        // These two layouts become the targets of the icon prompts, which draw a notification
        // drawable in the focal instead of showing the real layout.
        RelativeLayout social_notification_button_layout = activity.findViewById(R.id.social_notifications_layout);
        RelativeLayout general_notification_button_layout = activity.findViewById(R.id.general_notifications_layout);
        Button buttonStartHunting = activity.findViewById(R.id.btn_main);
        NavigationView navigationMenu = activity.findViewById(R.id.navigation_menu);

        // The sequence shows eight prompts in this order: the floating add button, the five tabs
        // from left to right with rectangle focals, then the social and general notification
        // buttons with icons. show() returns the sequence, and the completion listener is attached
        // to that returned object.
        new MaterialTapTargetSequence()
                .addPrompt(getTutorialHomeActivityStepActionByUser(activity, context, btn_add, R.string.tutorial_home_nuevo_evento_title, R.string.tutorial_home_nuevo_evento_description, false, false).create())
                .addPrompt(getTutorialHomeActivityStepActionByUser(activity, context, tabPensar.view, R.string.tutorial_home_planificar_title, R.string.tutorial_home_planificar_description, false, true).create())
                .addPrompt(getTutorialHomeActivityStepActionByUser(activity, context, tabHacer.view, R.string.tutorial_home_organizar_title, R.string.tutorial_home_organizar_description, false, true).create())
                .addPrompt(getTutorialHomeActivityStepActionByUser(activity, context, tabRevisar.view, R.string.tutorial_home_diario_title , R.string.tutorial_home_diario_description, false, true).create())
                .addPrompt(getTutorialHomeActivityStepActionByUser(activity, context, tabDashboard.view, R.string.tutorial_home_analytics_title , R.string.tutorial_home_analytics_description, false, true).create())
                .addPrompt(getTutorialHomeActivityStepActionByUser(activity, context, tabSettings.view, R.string.tutorial_home_social_title , R.string.tutorial_home_social_description, false, true).create())
                .addPrompt(getTutorialHomeActivityOkByUserWithIcon(activity, context, social_notification_button_layout, scrollView, R.drawable.ic_notifications_social_existent_w, R.string.tutorial_home_mensajes_title , R.string.tutorial_home_mensajes_description, false, false).create())
                .addPrompt(getTutorialHomeActivityOkByUserWithIcon(activity, context, general_notification_button_layout, scrollView, R.drawable.ic_notifications_general_existent_w ,R.string.tutorial_home_notificaciones_title , R.string.tutorial_home_notificaciones_description, false, false).create())
                .show()
                .setSequenceCompleteListener(new MaterialTapTargetSequence.SequenceCompleteListener() {
                    @Override
                    public void onSequenceComplete() {
                        // The shown-flag is written before the callback runs, so the flag is
                        // already set by the time the caller hears about completion. The listener
                        // argument must be non-null, or this callback throws after the flag is
                        // saved.
                        dataManager.setShownHomePageTutorial(context);
                        listener.onTutorialActivityCompleted(true);
                    }
                });
    }

    /**
     * Same posting pattern as showTutorialHomeActivity, for the home pager screen, which has no
     * floating add button to pass in.
     */
    public static void showTutorialHomePagerActivity(final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTutorialHomePagerActivityStep(dataManager, activity, context, listener);
            }
        });
    }

    /**
     * Precondition: the activity must be a NewHomeActivity with at least two tabs, and the
     * navigation_menu view must exist, since its menu is read. Any of these missing makes the
     * method throw before the sequence is built.
     */
    public static void showTutorialHomePagerActivityStep(final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {

        DrawerLayout homeDrawerLayout = activity.findViewById(R.id.drawer_layout_main_activity );
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        NewHomeActivity homeActivity = (NewHomeActivity) activity;

        TabLayout.Tab tabMiCaza = homeActivity.getTabLayout().getTabAt(0);
        TabLayout.Tab tabAventuras = homeActivity.getTabLayout().getTabAt(1);

        // Selecting tab 0 shows the page that holds the six card layouts, so they can be
        // highlighted. The null check only guards the selection.
        if (tabMiCaza != null) {
            tabMiCaza.select();
        }

        // Each card prompt gets this scroll view, so every card is scrolled toward the top of the
        // page as its prompt changes to state 1.
        final ScrollView scrollView = activity.findViewById(R.id.scrollview_perfil_cazador_fragment);

        // The six card layouts are highlighted in this top-to-bottom order, each with a rectangle
        // focal over a rectangle-dimmed background.
        LinearLayout layNumeros = activity.findViewById(R.id.layNumeros);
        LinearLayout layEstadisticas = activity.findViewById(R.id.layEstadisticas);
        LinearLayout layDesafios = activity.findViewById(R.id.layDesafios);
        LinearLayout layRetosPersonales = activity.findViewById(R.id.layRetosPersonales);
        LinearLayout layFinanzas = activity.findViewById(R.id.layFinanzas);
        LinearLayout layMisAmigos = activity.findViewById(R.id.layMiRedSocial);

        RelativeLayout social_notification_button_layout = activity.findViewById(R.id.social_notifications_layout);
        RelativeLayout general_notification_button_layout = activity.findViewById(R.id.general_notifications_layout);
        Button buttonStartHunting = activity.findViewById(R.id.btn_main);
        ActionBarDrawerToggle actionBarDrawerToggle = homeActivity.getActionBarDrawerToggle();
        NavigationView navigationMenu = activity.findViewById(R.id.navigation_menu);

        Menu defaultNavigationMenu = navigationMenu.getMenu();
        MenuItem itemPermisos = defaultNavigationMenu.findItem(R.id.menu_device_permisos);

        // The sequence shows ten prompts: six cards, two notification icons, the second tab and
        // the start button. The tab prompt passes a null ScrollView, so its listener looks the
        // scroll view up by id and scrolls it by the tab view's getY(). The start-button prompt
        // uses the step-action factory, so it neither scrolls nor uses a transparent focal.
        new MaterialTapTargetSequence()
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, layNumeros, scrollView, R.string.tutorial_homepager_mi_caza_title, R.string.tutorial_homepager_mi_caza_description, false, true).create() )
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, layEstadisticas, scrollView, R.string.tutorial_homepager_mis_estadisticas_title , R.string.tutorial_homepager_mis_estadisticas_description, false, true).create())
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, layDesafios, scrollView, R.string.tutorial_homepager_mis_desafios_title , R.string.tutorial_homepager_mis_desafios_description, false, true).create())
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, layRetosPersonales, scrollView, R.string.tutorial_homepager_mis_retos_personales_title , R.string.tutorial_homepager_mis_retos_personales_description, false, true).create())
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, layFinanzas, scrollView, R.string.tutorial_homepager_mis_finanzas_title , R.string.tutorial_homepager_mis_finanzas_description, false, true).create())
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, layMisAmigos, scrollView, R.string.tutorial_homepager_mi_red_social_title , R.string.tutorial_homepager_mi_red_social_description, false, true).create())
                .addPrompt(getTutorialHomePagerActivityOkByUserWithIcon(activity, context, social_notification_button_layout, scrollView, R.drawable.ic_notifications_social_existent_w, R.string.tutorial_homepager_mensajes_title , R.string.tutorial_homepager_mensajes_description, false, false).create())
                .addPrompt(getTutorialHomePagerActivityOkByUserWithIcon(activity, context, general_notification_button_layout, scrollView, R.drawable.ic_notifications_general_existent_w , R.string.tutorial_homepager_notificaciones_title , R.string.tutorial_homepager_notificaciones_description, false, false).create())
                .addPrompt(getTutorialHomePagerActivityOkByUser(activity, context, tabAventuras.view, null, R.string.tutorial_homepager_proximamente_title , R.string.tutorial_homepager_proximamente_description, false, true).create())
                .addPrompt(getTutorialHomePagerActivityStepActionByUser(activity, context, buttonStartHunting, R.string.tutorial_homepager_nueva_caceria_title , R.string.tutorial_homepager_nueva_caceria_description, false, true).create())
                .show()
                .setSequenceCompleteListener(new MaterialTapTargetSequence.SequenceCompleteListener() {
                    @Override
                    public void onSequenceComplete() {
                        // Sets the same DataManager flag as the home activity tutorial, so
                        // completing either flow marks the home page tutorial as shown.
                        dataManager.setShownHomePageTutorial(context);
                        listener.onTutorialActivityCompleted(true);
                    }
                });

    }

    /**
     * Same posting pattern, for the map screen in its coto configuration.
     */
    public static void showTutorialMapsCotoActivity(final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTutorialMapsCotoActivityStep(dataManager, activity, context, listener);
            }
        });
    }

    public static void showTutorialMapsCotoActivityStep(final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {

        // The cast means the activity must be a MapsActivity, or this line throws
        // ClassCastException before any prompt is built.
        SupportMapFragment mapFragmentService = (SupportMapFragment)((MapsActivity) activity)
                .getSupportFragmentManager()
                .findFragmentById(R.id.map);

        com.google.android.material.floatingactionbutton.FloatingActionButton fab_action = activity.findViewById(R.id.fab_config);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_desafios = activity.findViewById(R.id.fab_menu);
        // Layout holding the map's side buttons. It is handed to the step-action prompts so their
        // state-1 listener can check it with isShown().
        LinearLayout layLayouts = activity.findViewById(R.id.ly_menu_buttons_map);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_armode = activity.findViewById(R.id.fab_ar_mode);

        // Shows three prompts: the config button first, with its focal tap captured, then the menu
        // button and the AR-mode button, whose focal taps pass through to the buttons. The first
        // prompt receives a null layout, so only the later two listeners inspect layLayouts.
        new MaterialTapTargetSequence()
                .addPrompt(getTutorialMapsActivityNextActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create() )
                .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, layLayouts, fab_desafios, R.string.tutorial_maps_action_button_title, R.string.tutorial_maps_action_button_description, false, false).create() )
                .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, layLayouts, fab_armode, R.string.tutorial_maps_armode_button_title, R.string.tutorial_maps_armode_button_description, false, false).create())
                .show()
                .setSequenceCompleteListener(new MaterialTapTargetSequence.SequenceCompleteListener() {
                    @Override
                    public void onSequenceComplete() {
                        // Only the coto flag is set here; the hunting and sighting flows each keep
                        // their own flags.
                        dataManager.setShownMapsCotoTutorial(context);
                        listener.onTutorialActivityCompleted(true);
                    }
                });
    }

    /**
     * Both modality flags are captured in the posted Runnable unchanged, so the values at call
     * time decide the prompts and the flag.
     */
    public static void showTutorialMapsOnHuntingActivity(final boolean isModalityHunting_Ojeo, final boolean isModalityHunting_CazaMenorReclamo, final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTutorialMapsOnHuntingActivityStep(isModalityHunting_Ojeo, isModalityHunting_CazaMenorReclamo, dataManager, activity, context, listener);
            }
        });
    }

    /**
     * Precondition: the activity must be a MapsActivity. The four target buttons and the button
     * layout are looked up by id on the current map layout.
     */
    public static void showTutorialMapsOnHuntingActivityStep(final boolean isModalityHunting_Ojeo, final boolean isModalityHunting_CazaMenorReclamo, final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {

        SupportMapFragment mapFragmentService = (SupportMapFragment)((MapsActivity) activity)
                .getSupportFragmentManager()
                .findFragmentById(R.id.map);

        com.google.android.material.floatingactionbutton.FloatingActionButton fab_action = activity.findViewById(R.id.fab_config);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_desafios = activity.findViewById(R.id.fab_menu);
        final LinearLayout layLayouts = activity.findViewById(R.id.ly_menu_buttons_map);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_mode_hunting = activity.findViewById(R.id.fab_especifico_modalidad);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_armode = activity.findViewById(R.id.fab_ar_mode);

        MaterialTapTargetSequence mapsCotoSequence ;

        // Only the caza-menor-reclamo flag picks the prompt set, and the two sets differ only in
        // the third prompt's texts. Both target fab_especifico_modalidad. The Ojeo flag has no
        // effect on which prompts show; it only decides which flag is saved.
        if(!isModalityHunting_CazaMenorReclamo){

            // Four prompts: config, menu, the modality-specific button with the bloodmode texts,
            // then AR mode.
            mapsCotoSequence = new MaterialTapTargetSequence()
                    .addPrompt(getTutorialMapsActivityNextActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_desafios, R.string.tutorial_maps_action_button_title,
                            R.string.tutorial_maps_action_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_mode_hunting, R.string.tutorial_maps_bloodmode_button_title,
                            R.string.tutorial_maps_bloodmode_button_description, false, false).create())
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, layLayouts, fab_armode, R.string.tutorial_maps_armode_button_title, R.string.tutorial_maps_armode_button_description, false, false).create())
                    .show();
        }else {

            // Same four targets as the other branch, with the caza-menor-reclamo texts on the
            // third prompt.
            mapsCotoSequence = new MaterialTapTargetSequence()
                    .addPrompt(getTutorialMapsActivityNextActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_desafios, R.string.tutorial_maps_action_button_title,
                            R.string.tutorial_maps_action_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_mode_hunting, R.string.tutorial_maps_caza_menor_reclamo_button_title,
                            R.string.tutorial_maps_caza_menor_reclamo_button_description, false, false).create())
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, layLayouts, fab_armode, R.string.tutorial_maps_armode_button_title, R.string.tutorial_maps_armode_button_description, false, false).create())
                    .show();
        }

        // The listener is attached to whichever sequence the branch built and showed, so it covers
        // both branches.
        mapsCotoSequence.setSequenceCompleteListener(new MaterialTapTargetSequence.SequenceCompleteListener() {
            @Override
            public void onSequenceComplete() {

                // Ojeo is checked first, so it wins if both flags are true. For example, (true,
                // true) shows the caza-menor-reclamo prompts but saves the Ojeo flag, while
                // (false, false) shows the bloodmode prompts and saves the plain hunting flag.
                if(isModalityHunting_Ojeo) {
                    dataManager.setShownMapsOnHuntingOjeoTutorial(context);
                }else if(isModalityHunting_CazaMenorReclamo){
                    dataManager.setShownMapsOnHuntingCazaMenorReclamoTutorial(context);
                }else {
                    dataManager.setShownMapsOnHuntingTutorial(context);
                }
                // The callback runs after exactly one of the three flags has been set, whichever
                // branch was taken.
                listener.onTutorialActivityCompleted(true);
            }
        });

    }

    /**
     * Same posting pattern, for the map screen in sighting mode. The coto flag is captured for the
     * posted step.
     */
    public static void showTutorialMapsOnSightingActivity(final boolean isModalityHunting_Coto, final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTutorialMapsOnSightingActivityStep(isModalityHunting_Coto, dataManager, activity, context, listener);
            }
        });
    }

    /**
     * Precondition: the activity must be a MapsActivity, since it is cast before any lookup.
     */
    public static void showTutorialMapsOnSightingActivityStep(final boolean isModalityHunting_Coto, final DataManager dataManager, final Activity activity, final Context context, final TutorialUtilInterface listener) {

        SupportMapFragment mapFragmentService = (SupportMapFragment)((MapsActivity) activity)
                .getSupportFragmentManager()
                .findFragmentById(R.id.map);

        com.google.android.material.floatingactionbutton.FloatingActionButton fab_action = activity.findViewById(R.id.fab_config);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_desafios = activity.findViewById(R.id.fab_menu);
        LinearLayout layLayouts = activity.findViewById(R.id.ly_menu_buttons_map);

        // The AR-mode button is held here as fab_acoso and is introduced with the armode texts in
        // both branches.
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_acoso = activity.findViewById(R.id.fab_ar_mode);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_specific_gps = activity.findViewById(R.id.fab_especifico_modalidad);

        MaterialTapTargetSequence mapsCotoSequence;

        // Coto sighting gets a fourth prompt on the modality-specific button with the observation
        // texts. Otherwise the sequence stops after three prompts: config, menu and AR mode.
        if(isModalityHunting_Coto){

            mapsCotoSequence = new MaterialTapTargetSequence()
                    .addPrompt(getTutorialMapsActivityNextActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_desafios, R.string.tutorial_maps_action_button_title,
                            R.string.tutorial_maps_action_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_acoso, R.string.tutorial_maps_armode_button_title, R.string.tutorial_maps_armode_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, layLayouts, fab_specific_gps, R.string.tutorial_maps_observacion_button_title, R.string.tutorial_maps_observacion_button_description, false, false).create())
                    .show();

        }else{

            mapsCotoSequence = new MaterialTapTargetSequence()
                    .addPrompt(getTutorialMapsActivityNextActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_desafios, R.string.tutorial_maps_action_button_title,
                            R.string.tutorial_maps_action_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_acoso, R.string.tutorial_maps_armode_button_title, R.string.tutorial_maps_armode_button_description, false, false).create() )
                    .show();

        }
        // Both branches save the same sighting flag, so the coto and non-coto variants are not
        // told apart once shown.
        mapsCotoSequence.setSequenceCompleteListener(new MaterialTapTargetSequence.SequenceCompleteListener() {
            @Override
            public void onSequenceComplete() {
                dataManager.setShownMapsOnSightingTutorial(context);
                listener.onTutorialActivityCompleted(true);
            }
        });

    }

    /**
     * This tutorial takes no TutorialUtilInterface, so nothing is called back when it completes.
     */
    public static void showTutorialMapsPastEventOrHeatMapOrDrawingActivity(final boolean pastEvent, final boolean isHeatMapOnlyView, final DataManager dataManager, final Activity activity, final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTutorialMapsPastEventOrHeatMapOrDrawingActivityStep(pastEvent, isHeatMapOnlyView, dataManager, activity, context);
            }
        });
    }

    /**
     * Precondition: the activity must be a MapsActivity. It serves three map states, past event,
     * heat-map-only view and drawing, with one shared shown-flag.
     */
    public static void showTutorialMapsPastEventOrHeatMapOrDrawingActivityStep(final boolean pastEvent, final boolean isHeatMapOnlyView, final DataManager dataManager, final Activity activity, final Context context) {

        SupportMapFragment mapFragmentService = (SupportMapFragment)((MapsActivity) activity)
                .getSupportFragmentManager()
                .findFragmentById(R.id.map);

        com.google.android.material.floatingactionbutton.FloatingActionButton fab_action = activity.findViewById(R.id.fab_config);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_desafios = activity.findViewById(R.id.fab_menu);
        LinearLayout layLayouts = activity.findViewById(R.id.ly_menu_buttons_map);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_acoso = activity.findViewById(R.id.fab_ar_mode);
        // This resolves to fab_acoso only when pastEvent is false and the AR button is shown (the
        // map hides it while drawing), and to null otherwise, which drops its prompt. The longer
        // sequence below is built only when pastEvent is false.
        com.google.android.material.floatingactionbutton.FloatingActionButton fab_armode = pastEvent || fab_acoso.getVisibility() != View.VISIBLE ? null : fab_acoso;

        // Assigned in both branches below, so it is never left unset when the completion listener
        // is attached.
        MaterialTapTargetSequence mapsCotoSequence;

        // A past event or a heat-map-only view shows only the config prompt. For example,
        // pastEvent false with isHeatMapOnlyView true gives one prompt, even though fab_armode was
        // already worked out above, which called getVisibility on the AR button.
        if(pastEvent || isHeatMapOnlyView) {


            // Unlike the other map flows, the config prompt here uses the step-action factory, so
            // a focal tap also reaches the config button.
            mapsCotoSequence = new MaterialTapTargetSequence()
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create()).show();

        }else{

            // The drawing case shows config, menu and the AR prompt built from fab_armode, in that
            // order, all with focal taps passed through to their buttons.
            mapsCotoSequence = new MaterialTapTargetSequence()
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context, null, fab_action, R.string.tutorial_maps_config_button_title, R.string.tutorial_maps_config_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_desafios, R.string.tutorial_maps_action_button_title,
                            R.string.tutorial_maps_action_button_description, false, false).create() )
                    .addPrompt(getTutorialMapsActivityStepActionByUser(activity, context,layLayouts, fab_armode, R.string.tutorial_maps_armode_button_title, R.string.tutorial_maps_armode_button_description, false, false).create() )
                    .show();


        }
        // Only the flag is saved; there is no callback to tell the caller that the sequence ended.
        mapsCotoSequence.setSequenceCompleteListener(new MaterialTapTargetSequence.SequenceCompleteListener() {
            @Override
            public void onSequenceComplete() {
                // Every variant of this tutorial writes this one flag, so finishing any of them
                // marks all three as shown.
                dataManager.setShownMapsPastEventOrDrawingTutorial(context);
            }
        });

    }

}
