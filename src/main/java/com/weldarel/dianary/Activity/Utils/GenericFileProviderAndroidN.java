/*
 * Subclasses FileProvider without changes, inheriting its content-URI file sharing unchanged.
 */
package com.weldarel.dianary.Activity.Utils;

import androidx.core.content.FileProvider;

public class GenericFileProviderAndroidN extends FileProvider
{

}
