package com.weldarel.dianary.Activity;

/**
 * The friend requests screen opened from the social tab: the requests (invitations) list over the
 * stored requests.
 */
public class SolicitudesActivity extends InvitacionesListActivity {
}
