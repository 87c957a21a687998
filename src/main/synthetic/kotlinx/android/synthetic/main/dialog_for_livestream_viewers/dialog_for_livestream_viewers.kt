/*
 * Dialog extensions for the viewers list and progress bar; the !! throws NullPointerException when
 * the dialog lacks that view.
 */
package kotlinx.android.synthetic.main.dialog_for_livestream_viewers

import android.app.Dialog
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

val Dialog.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Dialog.progresBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progresBar)!!
