/*
 * Sceneform AR fragment that adds fine location to the permissions the base fragment requests and
 * sets the ARCore session to detect both horizontal and vertical planes.
 */
package com.weldarel.dianary.Activity.Fragments

import android.Manifest
import android.os.Bundle
import android.view.View
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.ArFragment
import com.weldarel.dianary.Controlador

class ARFragment : ArFragment() {

    private lateinit var controlador: Controlador

    private var modelRenderable: ModelRenderable? = null
    private var contentView: View? = null

    override fun getAdditionalPermissions(): Array<String> {
        return listOf(Manifest.permission.ACCESS_FINE_LOCATION).toTypedArray()
    }

    /**
     * Starts from the base configuration, so only the plane-finding mode changes and every other
     * session setting stays as the base class sets it.
     */
    override fun getSessionConfiguration(session: Session?): Config {
        val config = super.getSessionConfiguration(session)
        config.planeFindingMode = Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Takes the shared controller instance once, when the fragment is created.
        controlador = Controlador.getInstance()
    }
}
