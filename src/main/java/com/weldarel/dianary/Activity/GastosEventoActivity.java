package com.weldarel.dianary.Activity;

/**
 * Expenses of a past hunt, from its edit screen ("CACERIAID"): the event expenses screen, which
 * reads and writes them in the local expenses table.
 */
public class GastosEventoActivity extends ExpensesActivity {
}
