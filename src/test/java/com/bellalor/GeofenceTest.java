/*
 * Exercises the admin's geofence screens end to end: the list opened from drawer row 2, the add
 * menu leading to the polygon and radius editors, the edit and delete menu on a row, and the older
 * polygon editor started directly with a bundle. Each test taps and drags on the map and answers
 * dialogs, then checks both what the map shows and the geofence row the server stores, whose
 * poligon field holds "[lat,lng,radius]" for circles and "[[lat, lng],...]" for polygons. The list
 * is kept in an activity controller so pause and resume can make it reload.
 */
package com.bellalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.bellalor.model.GeofenceItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeofenceTest extends AppTest {
    /**
     * The controller rather than the activity is kept so tests can pause and resume the list and
     * reach it from the helpers.
     */
    private ActivityController<GeofenceActivity> list;

    /** The admin opens "Laporan Kendaraan" from the drawer. */
    private GeofenceActivity open() {
        // The seeded server holds three geofences, so rows(3) waits for all of them before any
        // test touches the list.
        MainActivity main = login("admin", "admin123");
        drawerItem(main, 2);
        list = Robolectric.buildActivity(GeofenceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        rows(3);
        return list.get();
    }

    private ListView rows(int count) {
        ListView l = list.get().findViewById(R.id.listGeofence);
        // Waits until the adapter exists and holds exactly count rows, so it also serves as the
        // wait for a reload to finish after an add, delete or clear.
        waitFor("the geofence list", () -> l.getAdapter() != null && l.getAdapter().getCount() == count);
        return l;
    }

    private static View row(ListView l, int i) {
        // Passing no recycled view builds a fresh row from the adapter's current data.
        return l.getAdapter().getView(i, null, l);
    }

    private static View named(ListView l, String nama) {
        // Finding a row by name keeps checks on a new entry independent of where the list places
        // it; an unknown name fails the test.
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (((GeofenceItem) l.getAdapter().getItem(i)).getNama().equals(nama)) return row(l, i);
        throw new AssertionError(nama);
    }

    /** Picks entry which of the list dialog now showing. */
    private static void choose(int which) {
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog item is clicked with its own view, then the looper is idled so the choice's
        // handler runs before the test goes on.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts what the last tap opened. */
    private <T extends Activity> T next(Class<T> type) {
        // The started intent is taken from the list activity, and its target class is checked
        // before the activity is built from it.
        Intent i = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Opens the palette and answers it with a colour, as its selection does. */
    private static void pickColour(AppCompatActivity a, int color) {
        // The button opens a ColorChooserDialog fragment; once it is found, the activity's
        // ColorCallback is called with the colour, as a pick in the palette would do.
        a.findViewById(R.id.btn_choose_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorChooserDialog palette = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ColorChooserDialog) palette = (ColorChooserDialog) f;
        assertNotNull(palette);
        ((ColorChooserDialog.ColorCallback) a).onColorSelection(palette, color);
    }

    private static GoogleMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    private Map<String, String> geofence(String nama) {
        return row("geofence", "nama", nama);
    }

    private static List<String> snippets(GoogleMap map) {
        List<String> s = new ArrayList<>();
        // In the polygon editors each marker's snippet is its vertex index as text, so this gives
        // the vertices in marker order.
        for (Marker m : map.get(Marker.class)) s.add(m.getSnippet());
        return s;
    }

    @Test
    public void listShowsBadgesOfHexAndSignedColoursAndReloads() {
        open();
        ListView l = rows(3);
        View circle = row(l, 0);
        assertEquals("Kantor Pusat", ((TextView) circle.findViewById(R.id.geo_nama)).getText().toString());
        assertEquals("Jenis: circle", ((TextView) circle.findViewById(R.id.geo_tipe)).getText().toString());
        TextDrawable badge = (TextDrawable) ((ImageView) circle.findViewById(R.id.geo_warna)).getDrawable();
        assertEquals("IN", badge.getText());
        // Row 0's rule gives the "IN" text and its stored colour an opaque red; row 2's colour,
        // stored in signed form, still ends as opaque blue with alpha FF.
        assertEquals(0xFFFF0000, badge.getPaint().getColor());
        TextDrawable signed = (TextDrawable) ((ImageView) row(l, 2).findViewById(R.id.geo_warna)).getDrawable();
        assertEquals(0xFF0000FF, signed.getPaint().getColor());
        assertEquals("OUT", ((TextDrawable) ((ImageView) row(l, 1).findViewById(R.id.geo_warna)).getDrawable()).getText());

        // The name is changed on the server only, so the new name appearing after the refresh menu
        // item proves the list reloads from the server.
        geofence("Kantor Pusat").put("nama", "Kantor Cabang");
        shadowOf(list.get()).clickMenuItem(R.id.action_geofence_refresh);
        waitFor("the reload", () -> ((TextView) row(rows(3), 0).findViewById(R.id.geo_nama)).getText().toString().equals("Kantor Cabang"));
    }

    @Test
    public void polygonIsDrawnEditedAndSaved() {
        open();
        list.get().findViewById(R.id.btn_addgeofence).performClick();
        // Entry 0 of the add dialog opens the polygon editor.
        choose(0);
        NewPoligonGeofence editor = next(NewPoligonGeofence.class);
        GoogleMap map = map(editor, R.id.editGeofence);
        LatLng a = new LatLng(-7.26, 112.74), b = new LatLng(-7.26, 112.76), c = new LatLng(-7.28, 112.76);
        map.click(a);
        map.click(b);
        // each tap redraws the polygon, and every vertex keeps its marker
        assertEquals(List.of("0", "1"), snippets(map));
        // Each tap redraws the polygon, yet only one polygon is ever on the map.
        assertEquals(1, map.get(Polygon.class).size());
        LatLng b2 = new LatLng(-7.25, 112.77);
        // Dragging marker 1 moves vertex 1, so the points become a then b2.
        map.drag(map.get(Marker.class).get(1), b2);
        assertEquals(List.of(a, b2), map.get(Polygon.class).get(0).getPoints());
        assertEquals(1, map.get(Polygon.class).size());
        map.click(c);
        assertEquals(List.of(a, b2, c), map.get(Polygon.class).get(0).getPoints());

        map.clickMarker(map.get(Marker.class).get(2));
        // Tapping the third marker and confirming removes vertex c, leaving markers "0" and "1"
        // and the polygon a, b2.
        confirm();
        assertEquals(List.of("0", "1"), snippets(map));
        assertEquals(List.of(a, b2), map.get(Polygon.class).get(0).getPoints());

        editor.findViewById(R.id.btn_addradiusgeofence).performClick();
        // Saving is refused with a toast until a name and colour are set.
        assertEquals("Lengkapi data marker, nama, dan warna", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.editNamaGeofencePoligon)).setText("Area Baru");
        ((RadioGroup) editor.findViewById(R.id.radType)).check(R.id.radOutType);
        pickColour(editor, 0xFF00FF00);
        editor.findViewById(R.id.btn_addradiusgeofence).performClick();
        toast("Berhasil memperbarui data poligon pada geofence");
        assertTrue(editor.isFinishing());
        Map<String, String> saved = geofence("Area Baru");
        // The polygon is stored as its vertices in order with ", " between latitude and longitude;
        // the colour 0xFF00FF00 is stored as "00FF00" without alpha, and the out button gives rule
        // "out".
        assertEquals("[[-7.26, 112.74],[-7.25, 112.77]]", saved.get("poligon"));
        assertEquals("00FF00", saved.get("warna"));
        assertEquals("out", saved.get("aturan"));

        // Pausing and resuming the list reloads it, now with four rows.
        list.pause().resume();
        assertEquals("Jenis: poligon", ((TextView) named(rows(4), "Area Baru").findViewById(R.id.geo_tipe)).getText().toString());
    }

    @Test
    public void radiusIsPlacedResizedMovedAndSaved() {
        open();
        list.get().findViewById(R.id.btn_addgeofence).performClick();
        choose(1);
        NewRadiusGeofence editor = next(NewRadiusGeofence.class);
        GoogleMap map = map(editor, R.id.newRadiusGeofenceMap);
        LatLng centre = new LatLng(-7.29, 112.73);
        map.click(centre);
        // A second tap does not add a second marker, and the circle starts at radius 100.
        map.click(new LatLng(-7.3, 112.8));
        assertEquals(1, map.get(Marker.class).size());
        assertEquals(100, map.get(Circle.class).get(0).getRadius(), 0);

        ((EditText) editor.findViewById(R.id.editRadiusNumber)).setText("250");
        editor.findViewById(R.id.btn_addradiusgeofence).performClick();
        // With a radius typed but no colour chosen, saving is refused with a toast.
        assertEquals("Lengkapi data marker, radius, dan warna", ShadowToast.getTextOfLatestToast());
        pickColour(editor, 0xFF2196F3);
        // The refresh button applies the typed radius 250 and the chosen fill colour to the
        // circle.
        editor.findViewById(R.id.btn_refresh).performClick();
        Circle circle = map.get(Circle.class).get(0);
        assertEquals(250, circle.getRadius(), 0);
        assertEquals(0xFF2196F3, circle.getFillColor());

        LatLng moved = new LatLng(-7.30, 112.74);
        map.drag(map.get(Marker.class).get(0), moved);
        // Dragging the marker moves the circle's centre with it.
        assertEquals(moved, map.get(Circle.class).get(0).getCenter());
        ((EditText) editor.findViewById(R.id.editNamaGeofence)).setText("Pool Baru");
        editor.findViewById(R.id.btn_addradiusgeofence).performClick();
        waitFor("geofence/create", () -> editor.isFinishing());
        // Stored as latitude, longitude and radius with no spaces: the moved centre -7.30 reads
        // back as -7.3 and the radius as 250.
        assertEquals("[-7.3,112.74,250]", geofence("Pool Baru").get("poligon"));
        assertEquals("2196F3", geofence("Pool Baru").get("warna"));

        list.pause().resume();
        assertEquals("Jenis: circle", ((TextView) named(rows(4), "Pool Baru").findViewById(R.id.geo_tipe)).getText().toString());
    }

    @Test
    public void circleAndPolygonAreEditedThroughTheirEditors() {
        open();
        // Tapping row 0 opens its menu, and entry 0 opens the circle editor preloaded from the
        // seed: centre, radius 500, red fill and the in rule.
        rows(3).performItemClick(null, 0, 0);
        choose(0);
        EditRadiusGeofenceActivity radius = next(EditRadiusGeofenceActivity.class);
        GoogleMap map = map(radius, R.id.newRadiusGeofenceMap);
        Circle circle = map.get(Circle.class).get(0);
        assertEquals(new LatLng(-7.2756, 112.7942), circle.getCenter());
        assertEquals(500, circle.getRadius(), 0);
        assertEquals(0xFFFF0000, circle.getFillColor());
        assertEquals(R.id.radInType, ((RadioGroup) radius.findViewById(R.id.radType)).getCheckedRadioButtonId());
        ((EditText) radius.findViewById(R.id.editRadiusNumber)).setText("300");
        assertEquals("Kantor Pusat", ((EditText) radius.findViewById(R.id.editNamaGeofence)).getText().toString());
        pickColour(radius, 0xFFFF0000);
        radius.findViewById(R.id.btn_addradiusgeofence).performClick();
        toast("Berhasil mengubah geofence circle");
        // Only the radius changed, so the stored value keeps the seeded centre and ends in 300.
        assertEquals("[-7.2756,112.7942,300]", geofence("Kantor Pusat").get("poligon"));

        list.pause().resume();
        // The wait for the reloaded item ending in ",300]" ensures the reopened editor reads the
        // new radius, not the old list data.
        waitFor("the reload", () -> ((GeofenceItem) rows(3).getAdapter().getItem(0)).getPolygon().endsWith(",300]"));
        rows(3).performItemClick(null, 0, 0);
        choose(0);
        assertEquals(300, map(next(EditRadiusGeofenceActivity.class), R.id.newRadiusGeofenceMap).get(Circle.class).get(0).getRadius(), 0);

        rows(3).performItemClick(null, 1, 1);
        choose(0);
        EditPoligonGeofenceActivity polygon = next(EditPoligonGeofenceActivity.class);
        map = map(polygon, R.id.editGeofence);
        // Row 1 is the polygon "Kota Surabaya", opened with four vertex markers, its green fill
        // and the out rule.
        assertEquals(4, map.get(Marker.class).size());
        assertEquals(0xFF00AA00, map.get(Polygon.class).get(0).getFillColor());
        assertEquals("Kota Surabaya", ((EditText) polygon.findViewById(R.id.editNamaGeofencePoligon)).getText().toString());
        assertEquals(R.id.radOutType, ((RadioGroup) polygon.findViewById(R.id.radType)).getCheckedRadioButtonId());
        map.drag(map.get(Marker.class).get(2), new LatLng(-7.4, 112.85));
        pickColour(polygon, 0xFF00AA00);
        polygon.findViewById(R.id.btn_addradiusgeofence).performClick();
        toast("Berhasil memperbarui data poligon pada geofence");
        // Only vertex 2 changes to the dragged point; the other three keep their seeded values.
        assertEquals("[[-7.25, 112.7],[-7.25, 112.8],[-7.4, 112.85],[-7.35, 112.7]]", geofence("Kota Surabaya").get("poligon"));
        assertEquals("out", geofence("Kota Surabaya").get("aturan"));
    }

    @Test
    public void deleteAsksFirst() {
        open();
        rows(3).performItemClick(null, 2, 2);
        // Entry 1 of the row menu is delete, which only runs after the confirm dialog is answered.
        choose(1);
        confirm();
        toast("Berhasil menghapus data");
        // The row leaves the server and the list shrinks to two.
        assertEquals(null, geofence("Gudang Lama"));
        rows(2);

        server.table("geofence").clear();
        shadowOf(list.get()).clickMenuItem(R.id.action_geofence_refresh);
        // Clearing the server table and refreshing leaves zero rows and shows the empty-list view.
        rows(0);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.emptyGeofence).getVisibility());
    }

    @Test
    public void olderEditorSavesDraggedAndDeletedVertices() {
        open();
        Bundle b = new Bundle();
        Map<String, String> g = geofence("Kota Surabaya");
        for (String k : new String[]{"id", "nama", "warna", "tipe", "aturan", "poligon"}) b.putString(k, g.get(k));
        // The older editor is started with the server row's fields packed in a bundle under
        // "data_geofence".
        Intent intent = new Intent(list.get(), EditGeofenceActivity.class).putExtra("data_geofence", b);
        EditGeofenceActivity editor = Robolectric.buildActivity(EditGeofenceActivity.class, intent).setup().get();
        GoogleMap map = map(editor, R.id.editGeofence);
        assertEquals(List.of("0", "1", "2", "3"), snippets(map));
        map.drag(map.get(Marker.class).get(0), new LatLng(-7.2, 112.65));
        assertEquals(new LatLng(-7.2, 112.65), map.get(Polygon.class).get(0).getPoints().get(0));
        // The save button stores the polygon with vertex 0 moved and the other vertices unchanged.
        editor.findViewById(R.id.btn_savepolygon).performClick();
        toast("Berhasil memperbarui data poligon pada geofence");
        assertEquals("[[-7.2, 112.65],[-7.25, 112.8],[-7.35, 112.8],[-7.35, 112.7]]", geofence("Kota Surabaya").get("poligon"));

        map.clickMarker(map.get(Marker.class).get(3));
        confirm();
        // Confirming a marker tap here saves the deletion at once, so the stored polygon drops
        // vertex 3 and three markers remain.
        toast("Berhasil menghapus data poligon pada geofence");
        assertEquals("[[-7.2, 112.65],[-7.25, 112.8],[-7.35, 112.8]]", geofence("Kota Surabaya").get("poligon"));
        assertEquals(List.of("0", "1", "2"), snippets(map));
    }
}
