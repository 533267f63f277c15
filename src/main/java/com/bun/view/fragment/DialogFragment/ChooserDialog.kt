/*
 * Shows a two-choice dialog and reports the pick to one listener. A tap on either image calls the
 * matching callback and then dismisses. A cancel, such as back or a tap outside, calls
 * onCancelled. With no listener set, the dialog still closes but nothing is told.
 */
package com.bun.view.fragment.DialogFragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerix.wallet.R
import com.sellerix.wallet.binding.ImagePickerBinding

/** Asks where a picture for the web page's file input comes from: the camera or the gallery (or neither, when cancelled). */
class ChooserDialog : android.support.v4.app.DialogFragment() {

    interface ChooserListener {
        fun onCameraSelected()
        fun onGallerySelected()
        fun onCancelled()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ChooserDialog()
    }

    private var listener: ChooserListener? = null

    fun setListener(listener: ChooserListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ImagePickerBinding(null, inflater.inflate(R.layout.fragment_chooser, container, false))
        binding.captureImage.setOnClickListener {
            listener?.onCameraSelected()
            dismiss()
        }
        binding.galleryImage.setOnClickListener {
            listener?.onGallerySelected()
            dismiss()
        }
        return binding.root
    }

    /**
     * dismiss() after a tap does not run onCancel, so onCancelled fires only for a real cancel and
     * never after a camera or gallery pick.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }
}
