package app.broadcasters

import androidx.recyclerview.widget.RecyclerView
import app.adapters.WalletAdapter
import com.zennevan.R

/**
 * Builds the wallet adapter from owner.relations and attaches it to the list; owner.activity must be
 * non-null.
 */
class CoinsAdapterSetupTask(private val owner: WalletCoinsFragment) : Runnable {
    override fun run() {
        owner.walletStorage = WalletAdapter(owner.activity!!, owner.relations, owner)
        owner.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = owner.walletStorage
    }
}
