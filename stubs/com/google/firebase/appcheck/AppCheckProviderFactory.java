// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck), not served here: a provider
// factory is only installed, never used.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
