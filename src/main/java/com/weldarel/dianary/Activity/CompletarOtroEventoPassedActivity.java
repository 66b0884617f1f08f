package com.weldarel.dianary.Activity;

/**
 * "Complete data" of a planned other event whose date has passed: the same results form as at the end of
 * a recorded one (OtroEventoResultsPreActivity), fed with the card's extras (ids, subtype, PAISID).
 */
public class CompletarOtroEventoPassedActivity extends OtroEventoResultsPreActivity {
}
