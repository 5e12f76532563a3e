/*
 * Builds the home screen: six menu cards and two tap areas pass their clicks to the shared
 * MainViewModel, and observers on the model's event streams turn each event into a screen swap, a
 * USSD request or a theme change. A horizontal looping carousel of companies reports its real
 * current index to the model through themeChanged, and the model's changeTheme event then recolors
 * the activity and this screen. loadData registers its observers on viewLifecycleOwner and looks
 * views up with requireView(), so it can only run once the view exists. Only non-null values from
 * contentIfNotHandled are acted on.
 */
package ussd.miron.soft.uz.fragment

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterCompany
import ussd.miron.soft.uz.extension.DiscreteScrollViewOptions
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.extension.sendUssd
import ussd.miron.soft.uz.model.Theme
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class MainFragment : Fragment(R.layout.fragment_inbox),
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

    /**
     * Scoped to the nav_graph navigation graph, so every fragment scoped to that graph shares this
     * one model instance and its events.
     */
    private val mainViewModel: MainViewModel by navGraphViewModels(navGraphId = R.id.nav_graph)

    /**
     * Set in loadData before the carousel uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapterCompany: AdapterCompany
    /**
     * Wraps adapterCompany so the carousel loops. Its realCurrentPosition maps a looping position
     * back to an index in the company list. It is null until loadData runs, so
     * onCurrentItemChanged falls back to 0.
     */
    private var infiniteAdapterCompany: InfiniteScrollAdapter<AdapterCompany.ViewHolder>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click only tells the model; the matching observer in loadData does the navigation
        // or the USSD request.
        requireView().findViewById<CardView>(R.id.bt_ussd).setOnClickListener {
            mainViewModel.openUssdFragment()
        }
        requireView().findViewById<CardView>(R.id.bt_net).setOnClickListener {
            mainViewModel.openNetFragment()
        }
        requireView().findViewById<CardView>(R.id.bt_tariff).setOnClickListener {
            mainViewModel.openTariffFragment()
        }

        requireView().findViewById<CardView>(R.id.bt_serves).setOnClickListener {
            mainViewModel.openServesFragment()
        }

        requireView().findViewById<CardView>(R.id.bt_minute).setOnClickListener {
            mainViewModel.openMinuteFragment()
        }
        requireView().findViewById<CardView>(R.id.bt_sms).setOnClickListener {
            mainViewModel.openSmsFragment()
        }

        // layout_left asks for traffic and layout_right for balance. Both results come back
        // through observers that hand a USSDData to checkPermission.
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_left).setOnClickListener {
            mainViewModel.checkTraffic()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_right).setOnClickListener {
            mainViewModel.checkBalance()
        }
        // Runs after the click listeners are set, at a point where requireView() and
        // viewLifecycleOwner are valid.
        loadData()
    }

    private fun loadData() {
        // Item clicks do nothing here; the selected company changes only through scrolling and
        // onCurrentItemChanged.
        adapterCompany = AdapterCompany(object : AdapterCompany.ItemInterface {
            override fun itemClick(pos: Int) {}
        })

        // Uses viewLifecycleOwner like the observers below, so a view made again adds no second
        // observer. The theme is applied to the activity first, then to this screen.
        mainViewModel.changeTheme.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { theme ->
                activity().changeColor(theme)
                changeColor(theme)
            }
        }
        // Balance and traffic events both carry a USSDData and take the same permission path.
        mainViewModel.checkBalance.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { data ->
                checkPermission(data)
            }
        })

        mainViewModel.checkTraffic.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { data ->
                checkPermission(data)
            }
        })

        // Each open event replaces the container with a new instance of the target screen and adds
        // it to the back stack.
        mainViewModel.openUssdFragment.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { open ->
                navigateTo(USSDCodeFragment())
            }
        })

        mainViewModel.openTariffFragment.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { open ->
                navigateTo(
                    TariffFragment()
                )
            }
        })

        mainViewModel.openNetFragment.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { open ->
                navigateTo(NetFragment())
            }
        })

        mainViewModel.openSmsFragment.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { open ->
                navigateTo(SmsFragment())
            }
        })

        mainViewModel.openMinuteFragment.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { open ->
                navigateTo(MinuteFragment())
            }
        })

        mainViewModel.openServesFragment.observe(viewLifecycleOwner, {
            it.contentIfNotHandled?.let { open ->
                navigateTo(ServesFragment())
            }
        })
        // The view gets the wrapper, not adapterCompany itself, so its positions are looping
        // positions and must be mapped back through realCurrentPosition.
        infiniteAdapterCompany = InfiniteScrollAdapter.wrap(adapterCompany)
        requireView().findViewById<DiscreteScrollView>(R.id.rv_company)
            .setAdapter(infiniteAdapterCompany)
        requireView().findViewById<DiscreteScrollView>(R.id.rv_company)
            .setOrientation(DSVOrientation.HORIZONTAL)
        // With this fragment registered, each change of the centered item calls
        // onCurrentItemChanged and so asks the model for a new theme.
        requireView().findViewById<DiscreteScrollView>(R.id.rv_company).addOnItemChangedListener(this)
        requireView().findViewById<DiscreteScrollView>(R.id.rv_company)
            .setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime())
        // Items away from the center shrink to as little as 65% of full size.
        requireView().findViewById<DiscreteScrollView>(R.id.rv_company)
            .setItemTransformer(
                ScaleTransformer.Builder()
                    .setMinScale(0.65f)
                    .build()
            )
        requireView().findViewById<DiscreteScrollView>(R.id.rv_company)
            .addScrollStateChangeListener(object :
                DiscreteScrollView.ScrollStateChangeListener<AdapterCompany.ViewHolder> {
                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: AdapterCompany.ViewHolder?,
                    newCurrent: AdapterCompany.ViewHolder?,
                ) {
                }

                override fun onScrollStart(currentViewHolder: AdapterCompany.ViewHolder, adapterPosition: Int) {

                }

                override fun onScrollEnd(
                    currentViewHolder: AdapterCompany.ViewHolder,
                    adapterPosition: Int,
                ) {
                }

            })
        // Sends the model's company list to the inner adapter; the wrapper shows it as a looping
        // list.
        adapterCompany.submitList(mainViewModel.company)
    }

    /**
     * Does nothing while context is null. Otherwise it swaps the six menu icons, the background
     * image and the bottom bar background for the theme's resources, then gives all eight labels
     * one color.
     */
    private fun changeColor(theme: Theme) {
        context?.also { context ->
                requireView().findViewById<ImageView>(R.id.iv_net).setImageDrawable(
                    context.getDrawable(
                        theme.netRes
                    )
                )
                requireView().findViewById<ImageView>(R.id.iv_serves)
                    .setImageDrawable(context.getDrawable(theme.servesRes))
                requireView().findViewById<ImageView>(R.id.iv_minute)
                    .setImageDrawable(context.getDrawable(theme.minuteRes))
                requireView().findViewById<ImageView>(R.id.iv_tariff)
                    .setImageDrawable(context.getDrawable(theme.tariffRes))
                requireView().findViewById<ImageView>(R.id.iv_ussd)
                    .setImageDrawable(context.getDrawable(theme.ussdRes))
                requireView().findViewById<ImageView>(R.id.iv_sms)
                    .setImageDrawable(context.getDrawable(theme.smsRes))
                requireView().findViewById<ImageView>(R.id.background)
                    .setImageDrawable(context.getDrawable(theme.backgroundRes))
                requireView().findViewById<FrameLayout>(R.id.layout_buttons)
                    .setBackgroundResource(theme.bottomBackgroundRes)

                // Context.getColor(Int) needs API 23 (M); on older versions the labels are set to
                // black whatever the theme is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The Beeline theme uses its secondary text color for the labels
                    val color = if (theme.id == "Beeline") {
                        theme.textSecondaryColor
                    } else {
                        theme.textPrimaryColor
                    }
                    // The same resolved color goes to all eight labels, tv_left and tv_right
                    // included.
                    requireView().findViewById<TextView>(R.id.tv_net).setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_serves)
                        .setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_sms).setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_tariff).setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_ussd).setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_minute).setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_left).setTextColor(context.getColor(color))
                    requireView().findViewById<TextView>(R.id.tv_right).setTextColor(context.getColor(color))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_net).setTextColor(
                        Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_serves)
                        .setTextColor(Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_sms).setTextColor(Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_tariff).setTextColor(Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_ussd).setTextColor(Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_minute).setTextColor(Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_left).setTextColor(Color.BLACK)
                    requireView().findViewById<TextView>(R.id.tv_right).setTextColor(Color.BLACK)
                }
            }
    }

    /**
     * The holder and adapterPosition are not used; the wrapper's real position is used instead.
     * With 3 companies, a looping position that shows the second company gives 1. While the
     * wrapper is null, theme 0 is requested.
     */
    override fun onCurrentItemChanged(holder: RecyclerView.ViewHolder?, adapterPosition: Int) {
        mainViewModel.themeChanged(infiniteAdapterCompany?.realCurrentPosition ?: 0)
    }



    /**
     * Sends the USSD only when CALL_PHONE is granted and data.slot is not -1. In any other case it
     * asks for CALL_PHONE with request code Constants.CALL_PERMISSION and sends nothing in this
     * call.
     */
    private fun checkPermission(data: USSDData) {
        if (!hasPermission(activity(), Manifest.permission.CALL_PHONE) ||
            data.slot == -1) {
            ActivityCompat.requestPermissions(activity(), arrayOf(Manifest.permission.CALL_PHONE),
                Constants.CALL_PERMISSION
            )
        } else {
            // The model's askSlot value is passed through unchanged to sendUssd.
            sendUssd(data, mainViewModel.askSlot)
        }
    }

    private fun navigateTo(
        currentFragment: Fragment,
    ) {
        // Uses the fragment manager this fragment belongs to; when that is null, nothing happens.
        // The back-stack entry is named after the new fragment's hash code as text.
        // commitAllowingStateLoss lets the swap go ahead even after state has been saved, but the
        // change can then be lost if the activity is recreated.
        fragmentManager?.beginTransaction()?.replace(R.id.container, currentFragment)
            ?.addToBackStack(currentFragment.hashCode().toString())?.commitAllowingStateLoss()
    }
}
