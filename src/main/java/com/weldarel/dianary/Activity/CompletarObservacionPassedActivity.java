package com.weldarel.dianary.Activity;

/**
 * "Complete data" of a planned sighting whose date has passed: the same results form as at the end of
 * a recorded one (ObservacionResultsPreActivity), fed with the card's extras (ids, subtype, PAISID).
 */
public class CompletarObservacionPassedActivity extends ObservacionResultsPreActivity {
}
