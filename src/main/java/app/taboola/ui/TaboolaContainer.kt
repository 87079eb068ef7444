package app.taboola.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import com.jaltevio.taboola.data.TaboolaRecommendation
import app.taboola.R

class TaboolaContainer constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs) {
    private val cardsGridLayout: GridLayout by lazy { findViewById(R.id.taboola_cards_container) }
    private val cardClickListener: TaboolaCardView.ClickLinkListener =
        object : TaboolaCardView.ClickLinkListener {
            override fun onLinkClicked(linkUrl: String) {
                // Reads the listener at click time, so one set later through setClickLinkListener
                // still gets clicks, and a null one drops them.
                clickListener?.onLinkClicked(linkUrl)
            }
        }

    /**
     * Interface definition for a callback to be invoked when a recommendation card is clicked.
     */
    interface ClickListener {
        /**
         * Called when a card is clicked.
         *
         * @param linkUrl The URL associated with the card.
         */
        fun onLinkClicked(linkUrl: String)
    }

    init {
        // Full width, height wrapping the grid; hide replaces these with zero-size params.
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.colorSurfaceVariant
            )
        )
        // Must run before setGridSize, because the lazy grid lookup needs the inflated view.
        inflate(context, R.layout.taboola_cards_container, this)
        setGridSize(
            resources.getInteger(R.integer.taboola_cards_columns),
            resources.getInteger(R.integer.taboola_cards_rows)
        )
        // Cards are added once here; bind relies on exactly these four children at indexes 0 to 3.
        addCards()
    }

    private fun addCard() {
        val cardView: TaboolaCardView =
            TaboolaCardView(context, null, cardClickListener)
        // Weight 1 on both specs shares the free space evenly between cells.
        val rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        val colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        val layoutParams = GridLayout.LayoutParams(rowSpec, colSpec)

        val padding = resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_mini)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_small)
        // The top margin uses the larger gap; the other sides use the mini gap.
        layoutParams.setMargins(padding, verticalPadding, padding, padding)

        // Zero width lets the column weight size the card
        layoutParams.width = 0
        layoutParams.setGravity(Gravity.FILL_HORIZONTAL)
        cardView.layoutParams = layoutParams

        cardsGridLayout.addView(cardView)
    }

    private fun addCards() {
        // 0..3 is inclusive, giving four cards to match `0 until 4` in bind.
        for (i in 0..3) {
            addCard()
        }
    }

    private fun setGridSize(cols: Int, rows: Int) {
        cardsGridLayout.useDefaultMargins = true
        cardsGridLayout.columnCount = cols
        cardsGridLayout.rowCount = rows
    }

    /**
     * Binds the provided list of [TaboolaRecommendation] objects to the taboola container in the UI.
     * If the list is empty, hides the container. Otherwise, updates each card view with the corresponding
     * recommendation.
     *
     * @param recommendations The list of Taboola recommendations to be displayed.
     */
    fun bind(recommendations: List<TaboolaRecommendation>) {
        if (recommendations.isEmpty()) {
            hide()
            return
        }

        val size = recommendations.size
        // Always visits four cards. For example, with 2 recommendations cards 0 and 1 are shown
        // and 2 and 3 hidden; recommendations past the fourth are ignored.
        for (i in 0 until 4) {
            val card: TaboolaCardView =
                cardsGridLayout.getChildAt(i) as TaboolaCardView
            if (i < size) {
                card.bind(recommendations[i])
                card.show()
            } else {
                card.hide()
            }
        }
        show()
    }

    fun hide() {
        visibility = GONE
        // Collapses the container to zero size as well as setting GONE.
        layoutParams = ConstraintLayout.LayoutParams(0, 0)
    }

    fun show() {
        visibility = VISIBLE
        // Undoes hide's zero size, so a container bound empty and then bound again shows.
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun setClickLinkListener(taboolaClickListener: ClickListener) {
        clickListener = taboolaClickListener
    }

    private var clickListener: ClickListener? = null
}
