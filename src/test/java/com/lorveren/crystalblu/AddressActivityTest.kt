/*
 * Drives AddressActivity under Robolectric against ApiServer. setUp stores user u1 and adds three
 * addresses, which get ids 1, 2 and 3 because startServer resets the counter. Each test then
 * clicks through the list, selection, delete, add or edit flow and checks both the screen and
 * ApiServer's store. Replies arrive asynchronously, so waitFor idles the main looper until the
 * expected rows or toast appear, and settle is used where nothing should arrive.
 */
package com.lorveren.crystalblu

import android.view.View
import android.widget.*
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.lorveren.crystalblu.views.address.AddressActivity
import com.lorveren.model.api.input.add_address.InputAddAddress
import com.lorveren.model.api.response.address_list.Address
import com.lorveren.model.api.response.areas.AreaItem
import com.lorveren.model.api.response.user_details.UserDetails
import com.lorveren.stubs.ApiServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {
    private lateinit var activity: AddressActivity

    @Before
    fun setUp() {
        startServer()
        App().sharedPrefs.user_details = UserDetails("u1")
        // XX is neither HO nor OF, so it is the row expected as OTHER; none of the three has an
        // area.
        for ((type, name) in listOf("HO" to "12 Main St", "OF" to "Tower 3", "XX" to "Lake house"))
            ApiServer.add(InputAddAddress("u1", type, name, null))
    }

    @After
    fun tearDown() = resetFirebase()

    private fun launch(rows: Int = 3) {
        activity = Robolectric.buildActivity(AddressActivity::class.java).setup().get()
        // The default 3 matches setUp's addresses; with 0 no row appears, so the helper only
        // settles.
        if (rows > 0) waitFor { recycler().childCount == rows } else settle()
    }

    private fun recycler() = activity.findViewById<RecyclerView>(R.id.addressRecycler)
    private fun <T : View> row(index: Int, id: Int): T = recycler().getChildAt(index).findViewById(id)
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun click(id: Int) = click(view(id))
    /**
     * Settles after the click so its handlers, requests and navigation can run.
     */
    private fun click(view: View) = view.performClick().also { settle() }
    /**
     * The addresses ApiServer holds for u1, used to check what the app sent.
     */
    private fun stored() = ApiServer.addresses["u1"]!!

    @Test
    fun listShowsEachAddressWithItsTypeIconAndName() {
        AddressActivity.PRICED = "Rs 500"
        launch()
        val icons = listOf(R.drawable.house_icon, R.drawable.briefcase_icon, R.drawable.placeholder_icon)
        listOf("HOME", "OFFICE", "OTHER").forEachIndexed { i, label ->
            assertEquals(label, row<TextView>(i, R.id.headerAddress).text)
            assertEquals(stored()[i].addressName, row<TextView>(i, R.id.addressText).text)
            assertEquals(icons[i], shadowOf(row<ImageView>(i, R.id.imageAddress).drawable).createdFromResId)
            assertEquals(i == 0, row<RadioButton>(i, R.id.addressMore).isChecked)
        }
        assertEquals("Rs 500", view<TextView>(R.id.totalValueBottom).text)
    }

    @Test
    fun listFailuresShowTheirMessage() {
        // A null user id makes ApiServer's list call fail with User not found.
        App().sharedPrefs.user_details = UserDetails(null)
        launch(0)
        waitFor { ShadowToast.getTextOfLatestToast() == "User not found" }
        // With no server the request itself fails; the test expects the generic message.
        ApiServer.stop()
        launch(0)
        waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
    }

    @Test
    fun tappedRowIsSelectedAndNextStoresIt() {
        launch()
        click(row(1, R.id.constraintLayout5))
        assertEquals(listOf(false, true, false), (0..2).map { row<RadioButton>(it, R.id.addressMore).isChecked })
        click(R.id.nextButtonBooking)
        // Address is a data class, so the decoded copy equals the stored one field by field.
        assertEquals(stored()[1], App().sharedPrefs.selected_address)
        assertEquals(1, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nextWithoutAnAddressAsksForOne() {
        launch()
        // it runs 0, 1, 2, so the deletes wait for 2, 1 and then 0 rows.
        repeat(3) { click(row(0, R.id.deleteAddress)); waitFor { recycler().childCount == 2 - it } }
        click(R.id.nextButtonBooking)
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deleteRemovesTheAddressOrShowsTheFailure() {
        launch()
        click(row(1, R.id.constraintLayout5))
        click(row(0, R.id.deleteAddress))
        waitFor { recycler().childCount == 2 }
        // After row 0 is deleted, the tapped Tower 3 is now row 0 and stays checked.
        assertTrue(row<RadioButton>(0, R.id.addressMore).isChecked)
        assertEquals(listOf("Tower 3", "Lake house"), stored().map { it.addressName })
        // reset empties the store while the rows stay on screen, so the next delete finds no such
        // id.
        ApiServer.reset()
        click(row(0, R.id.deleteAddress))
        waitFor { ShadowToast.getTextOfLatestToast() == "Address not found" }
    }

    @Test
    fun newAddressFormAddsTheAddressInTheChosenArea() {
        // Stored before launch so the form reads them when its view is created.
        App().sharedPrefs.services_data = listOf(AreaItem("a1", "Downtown"), AreaItem("a2", "Harbour"))
        launch()
        click(R.id.newAddressButton)
        assertEquals(R.id.newAddressFragment, activity.findNavController(R.id.navHostAddress).currentDestination!!.id)
        assertEquals("", view<EditText>(R.id.addressNameEdit).text.toString())
        // Index 1 is Harbour, so areaId a2 should be sent.
        view<Spinner>(R.id.areaSpinner).setSelection(1)
        view<EditText>(R.id.addressNameEdit).setText("Flat 9")
        click(R.id.radioOffice)
        click(R.id.saveAddressButton)
        // recycler() may be null while the form is shown, hence the safe calls; 4 rows mean the
        // list was fetched again.
        waitFor { recycler()?.adapter?.itemCount == 4 }
        // Id 4 follows setUp's three ids; OF comes from radioOffice.
        assertEquals(Address("4", "OF", "Flat 9", "a2"), stored()[3])
    }

    @Test
    fun editControlOpensTheFilledFormAndSavesTheChange() {
        launch()
        click(row(1, R.id.editAddress))
        assertEquals("Tower 3", view<EditText>(R.id.addressNameEdit).text.toString())
        assertTrue(view<RadioButton>(R.id.radioOffice).isChecked)
        view<EditText>(R.id.addressNameEdit).setText("Tower 4")
        click(R.id.saveAddressButton)
        waitFor { recycler()?.adapter?.itemCount == 3 }
        assertEquals("Tower 4", row<TextView>(1, R.id.addressText).text)
    }

    @Test
    fun formFailuresShowTheirMessageAndNoAreasLeaveTheSpinnerEmpty() {
        launch()
        click(R.id.newAddressButton)
        // No areas were stored in this test, so the adapter has no entries.
        assertEquals(0, view<Spinner>(R.id.areaSpinner).adapter.count)
        // The empty name makes ApiServer refuse the add.
        click(R.id.saveAddressButton)
        waitFor { ShadowToast.getTextOfLatestToast() == "Please enter the address" }
        ApiServer.stop()
        click(R.id.saveAddressButton)
        waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
    }
}
