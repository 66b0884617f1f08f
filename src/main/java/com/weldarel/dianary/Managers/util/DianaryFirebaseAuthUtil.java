/*
 * Keeps one lazily created instance holding the FirebaseAuth handle and the current FirebaseUser.
 * Creating the instance reads the signed-in user and, when there is none, starts anonymous
 * sign-in. That call is asynchronous, so the user field is filled later by the completion listener
 * through the static setter. signOut ends the Firebase session but leaves the stored user field
 * untouched.
 */
package com.weldarel.dianary.Managers.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class DianaryFirebaseAuthUtil {
    private static final String TAG = "DianaryFirebaseAuthUtil";

    /**
     * Created by the first getInstance call; later calls return this same object, so the
     * constructor's sign-in check runs at most once.
     */
    private static DianaryFirebaseAuthUtil singleton = null;

    private FirebaseUser firebaseUser = null;
    private FirebaseAuth firebaseAuth = null;

    private DianaryFirebaseAuthUtil() {
        if(this.firebaseAuth == null) {
            this.firebaseAuth = FirebaseAuth.getInstance();
        }

        // Comprobar si el usuario ha hecho login
        this.firebaseUser = firebaseAuth.getCurrentUser();
        // Anonymous sign-in starts only when no session exists. The constructor returns before it
        // finishes, so in that case firebaseUser is still null right after getInstance.
        if(this.firebaseUser == null) {
            signIn();
        }
    }

    // **************************************************************************************
    // METODOS ESTATICOS
    // **************************************************************************************

    public static DianaryFirebaseAuthUtil getInstance() {
        if(singleton == null) {
            singleton =  new DianaryFirebaseAuthUtil();
        }
        return singleton;
    }

    // **************************************************************************************
    // METODOS PUBLICOS
    // **************************************************************************************

    public void signIn() {
        // Iniciar sesion con Firebase
        if(firebaseAuth != null) {
            firebaseAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                     if(task.isSuccessful()) {
                         // Has hecho login ok
                         DianaryFirebaseAuthUtil.setFirebaseUser(DianaryFirebaseAuthUtil.this, DianaryFirebaseAuthUtil.getFirebaseAuth(DianaryFirebaseAuthUtil.this).getCurrentUser());
                     } else {
                         // A failed sign-in is only logged: firebaseUser keeps its previous value
                         // and nothing retries.
                         Log.w(TAG, "Anonymous sign-in failed", task.getException());
                     }
                }
            });
        }
    }

    public void signOut() {
        if(firebaseAuth != null) {
            firebaseAuth.signOut();
        }
    }

    // **************************************************************************************
    // GETTERS Y SETTERS
    // **************************************************************************************

    public static void setFirebaseUser(DianaryFirebaseAuthUtil instance, FirebaseUser firebaseUser) {
        instance.firebaseUser = firebaseUser;
    }

    /**
     * Static accessor that takes the instance explicitly; the sign-in listener uses it to reach
     * the same FirebaseAuth that started the request.
     */
    public static FirebaseAuth getFirebaseAuth(DianaryFirebaseAuthUtil instance) {
        return instance.firebaseAuth;
    }
}
