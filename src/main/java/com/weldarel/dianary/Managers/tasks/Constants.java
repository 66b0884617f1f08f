package com.weldarel.dianary.Managers.tasks;

/**
 * Names the account sync uses for its WorkManager tags.
 */
final class Constants {

    private Constants() {
    }

    /** Its class name, followed by the profile id, tags the calendar sync work of that profile. */
    static final class SyncCalendarios {
        private SyncCalendarios() {
        }
    }
}
