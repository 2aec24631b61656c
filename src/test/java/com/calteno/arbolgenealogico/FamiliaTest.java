/*
 * Seeds a two-level tree and walks Familia by clicking its views, checking names, background
 * colours and visibility, then follows the sheet Ficha and the help screen. dosNiveles gives level
 * 1 eight children, more than the six child slots, so the tests can check paging back and forth.
 * The back key moves up a level until it reaches level 1, where it closes the screen.
 */
package com.calteno.arbolgenealogico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Browsing the tree, the member sheet and help, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FamiliaTest {

    /** Level 1: a pair and eight children, the first of whom opens level 2; level 2: a pair. */
    private static void dosNiveles() {
        Pantallas.fila(1, 1, 0, "N", "Abuelo", 0, "A", 1, "x");
        Pantallas.fila(2, 1, 0, "A", "Abuela", 0, "A", 2, "x");
        // Indice 3 to 10 and Orden 1 to 8; only Hijo1 has NextNivel 2 and a comment other than
        // "x".
        for (int hijo = 1; hijo <= 8; hijo++) {
            Pantallas.fila(2 + hijo, 1, 0, "A", "Hijo" + hijo, hijo == 1 ? 2 : 0, "D", hijo,
                    hijo == 1 ? "Vive en Sevilla" : "x");
        }
        Pantallas.fila(11, 2, 1, "A", "Hijo1", 0, "A", 1, "x");
        Pantallas.fila(12, 2, 1, "N", "Nuera", 0, "A", 2, "x");
    }

    private static Familia abrirFamilia() {
        return Pantallas.abrir(MainActivityTest.arrancar(), R.id.btn_familia);
    }

    private static int color(Activity activity, int id) {
        // Throws ClassCastException if the view's background is not a plain colour.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void recorrerElArbolPorPaginasYNiveles() {
        dosNiveles();
        Familia familia = abrirFamilia();

        assertEquals("Abuelo", Pantallas.texto(familia, R.id.txt_par1));
        // Abuelo's Color "N" shows as dark grey and Abuela's "A" as cyan.
        assertEquals(Color.DKGRAY, color(familia, R.id.frameLayout1));
        assertEquals(Color.CYAN, color(familia, R.id.frameLayout2));
        // Six children fit on a page, so Hijo6 is the last shown and the button for more is
        // visible.
        assertEquals("Hijo6", Pantallas.texto(familia, R.id.txt_son6));
        assertEquals(View.VISIBLE, familia.findViewById(R.id.btn_mashijos).getVisibility());

        // The second page holds Hijo7 and Hijo8; the unused slots 5 and 6 are gone, the next
        // button is hidden and the previous one shows.
        familia.findViewById(R.id.btn_mashijos).performClick();
        assertEquals("Hijo7", Pantallas.texto(familia, R.id.txt_son1));
        assertEquals("Hijo8", Pantallas.texto(familia, R.id.txt_son2));
        assertEquals(View.GONE, familia.findViewById(R.id.frameLayout5).getVisibility());
        assertEquals(View.GONE, familia.findViewById(R.id.txt_son6).getVisibility());
        assertEquals(View.INVISIBLE, familia.findViewById(R.id.btn_mashijos).getVisibility());
        assertEquals(View.VISIBLE, familia.findViewById(R.id.btn_menoshijos).getVisibility());

        familia.findViewById(R.id.btn_menoshijos).performClick();
        assertEquals("Hijo1", Pantallas.texto(familia, R.id.txt_son1));
        assertEquals(View.VISIBLE, familia.findViewById(R.id.txt_son6).getVisibility());
        assertEquals(View.INVISIBLE, familia.findViewById(R.id.btn_menoshijos).getVisibility());

        // Hijo1's image descends to level 2, where his partner Nuera appears; level 2 has no
        // children, so there is nothing to page.
        familia.findViewById(R.id.img_son1).performClick();
        assertEquals("Nuera", Pantallas.texto(familia, R.id.txt_par2));
        assertEquals(View.INVISIBLE, familia.findViewById(R.id.btn_mashijos).getVisibility());

        // Back returns to level 1; Hijo2's NextNivel is 0, so clicking his image stays on level 1.
        familia.onBackPressed();
        assertEquals("Abuela", Pantallas.texto(familia, R.id.txt_par2));
        familia.findViewById(R.id.img_son2).performClick();
        assertEquals("Abuela", Pantallas.texto(familia, R.id.txt_par2));

        // At level 1 a further back finishes the activity.
        familia.onBackPressed();
        assertTrue(familia.isFinishing());
    }

    @Test
    public void conLaTablaVaciaAvisaYSeCierra() {
        // With no rows the screen toasts and closes itself as soon as it starts.
        Familia familia = abrirFamilia();

        assertEquals(familia.getString(R.string.txt_str_bbddvacia), ShadowToast.getTextOfLatestToast());
        assertTrue(familia.isFinishing());
    }

    @Test
    public void elNombreAbreLaFichaSalvoSiElComentarioEsX() {
        dosNiveles();
        Familia familia = abrirFamilia();
        // Empties the record of started activities, so the check below sees only what the next
        // click starts.
        shadowOf(familia).clearNextStartedActivities();

        // Hijo2's comment is "x", so clicking his name starts nothing.
        familia.findViewById(R.id.txt_son2).performClick();
        assertNull(shadowOf(familia).getNextStartedActivity());

        Ficha ficha = Pantallas.abrir(familia, R.id.txt_son1);
        // The WHO extra carries the Indice as text: Hijo1 is Indice 3.
        assertEquals("3", ficha.getIntent().getStringExtra("WHO"));
        assertEquals("Hijo1", Pantallas.texto(ficha, R.id.txt_nombre));
        assertEquals("Vive en Sevilla", Pantallas.texto(ficha, R.id.txt_ficha));
        assertEquals(Color.CYAN, color(ficha, R.id.frameLayout2));
    }

    @Test
    public void ayudaCargaElDocumentoDeAyuda() {
        Ayuda ayuda = Pantallas.abrir(MainActivityTest.arrancar(), R.id.btn_ayuda);

        WebView web = ayuda.findViewById(R.id.web_view);
        // Only the start of the loaded address is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://docs.google.com/document/"));
    }
}
