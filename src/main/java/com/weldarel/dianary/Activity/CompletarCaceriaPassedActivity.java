package com.weldarel.dianary.Activity;

/**
 * "Complete data" of a planned hunt whose date has passed: the same results form as at the end of
 * a recorded one (CaceriaResultsPreActivity), fed with the card's extras (ids, subtype, PAISID).
 */
public class CompletarCaceriaPassedActivity extends CaceriaResultsPreActivity {
}
