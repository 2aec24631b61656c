/*
 * Exercises every edit screen that Ajustes opens: adding, updating and deleting levels and
 * members, and editing a comment. Each test fills EditTexts, Spinners and CheckBoxes, clicks OK or
 * goes through Confirmar, and then checks the toast, ArbolGen through SQL and the "I" and "N"
 * preferences. Spinner choices and toasts only take effect once the main looper runs, which is why
 * elegir and toast call Pantallas.esperar. Most tests start from dosNiveles, and their SQL refers
 * to its fixed Indice values.
 */
package com.calteno.arbolgenealogico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The edit screens that Ajustes opens, Ajustes opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EdicionTest {

    /**
     * Launches the main screen, opens Ajustes from it, then clicks boton on Ajustes and starts the
     * screen it asks for; the caller's variable type picks T, so a mismatch fails with
     * ClassCastException at the assignment.
     */
    private static <T extends Activity> T abrirDesdeAjustes(int boton) {
        return Pantallas.abrir(Pantallas.abrir(MainActivityTest.arrancar(), R.id.btn_ajustes), boton);
    }

    /** Level 1: Abuelo, Abuela and their children Hijo and Hija; level 2 (Volver 1): Hijo and
     * Nuera with their child Nieto. "I" and "N" as the app would have left them. */
    private static void dosNiveles() {
        Pantallas.fila(1, 1, 0, "N", "Abuelo", 0, "A", 1, "x");
        Pantallas.fila(2, 1, 0, "A", "Abuela", 0, "A", 2, "x");
        // Hijo at Indice 3 has NextNivel 2 and appears again on level 2 as Indice 5; the rename
        // and member tests rely on the two rows being the same person.
        Pantallas.fila(3, 1, 0, "A", "Hijo", 2, "D", 1, "x");
        Pantallas.fila(4, 1, 0, "A", "Hija", 0, "D", 2, "x");
        Pantallas.fila(5, 2, 1, "A", "Hijo", 2, "A", 1, "x");
        Pantallas.fila(6, 2, 1, "A", "Nuera", 0, "A", 2, "x");
        Pantallas.fila(7, 2, 1, "A", "Nieto", 0, "D", 1, "x");
        // "7" is the highest Indice written and "2" the highest Nivel.
        Pantallas.preferencias("7", "2");
    }

    private static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    private static void elegir(Activity activity, int spinner, int posicion) {
        ((Spinner) activity.findViewById(spinner)).setSelection(posicion);
        // Spinner selection reaches its listener only after the looper runs, so without this the
        // fields it fills would still show the old level or member.
        Pantallas.esperar();
    }

    private static String toast() {
        // Idling first lets work posted by the click finish, so the latest toast is the one that
        // click produced.
        Pantallas.esperar();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anadirNivelesCreaLaParejaYAvanzaLasPreferencias() {
        Nivel nivel = abrirDesdeAjustes(R.id.btn_nivel);
        assertEquals("1", Pantallas.texto(nivel, R.id.edt_Nivel));
        // On an empty table the first level comes up as 1 and its Volver field cannot be edited.
        assertFalse(nivel.findViewById(R.id.edt_volver).isEnabled());
        escribir(nivel, R.id.edt_desc, "Abuelo");
        escribir(nivel, R.id.edt_asc2, "Abuela");
        ((CheckBox) nivel.findViewById(R.id.chk_vivo2)).setChecked(true);
        nivel.findViewById(R.id.btn_ok).performClick();

        // The pair is stored as two 'A' rows at Orden 1 and 2 with Comentario "x"; the unchecked
        // first person gets Color "N" and the checked second "A", and "I" becomes 2 and "N" 1.
        assertEquals(nivel.getString(R.string.txt_str_addnivel), toast());
        assertEquals("N", Pantallas.leer("SELECT Color FROM ArbolGen WHERE Nivel=1 AND Parentesco='A' AND Orden=1 AND Comentario='x'"));
        assertEquals("A", Pantallas.leer("SELECT Color FROM ArbolGen WHERE Nivel=1 AND Parentesco='A' AND Orden=2 AND Nombre='Abuela'"));
        assertEquals("2", Pantallas.preferencia("I"));
        assertEquals("1", Pantallas.preferencia("N"));

        // The second level comes up as 2, its Volver of 1 goes to both pair rows, "I" advances by
        // two to 4 and "N" to 2.
        nivel = abrirDesdeAjustes(R.id.btn_nivel);
        assertEquals("2", Pantallas.texto(nivel, R.id.edt_Nivel));
        escribir(nivel, R.id.edt_volver, "1");
        nivel.findViewById(R.id.btn_ok).performClick();

        assertEquals("2", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Nivel=2 AND Volver=1 AND Parentesco='A'"));
        assertEquals("4", Pantallas.preferencia("I"));
        assertEquals("2", Pantallas.preferencia("N"));

        nivel = abrirDesdeAjustes(R.id.btn_nivel);
        // An empty Volver is stored as 0: level 3 gets two rows with Volver=0.
        escribir(nivel, R.id.edt_volver, "");
        nivel.findViewById(R.id.btn_ok).performClick();
        assertEquals("2", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Nivel=3 AND Volver=0"));
    }

    @Test
    public void actualizarNivelEscribeLaParejaElVolverYElNuevoNombreEnLosOtrosNiveles() {
        dosNiveles();
        // Level 2's Volver is zeroed first, so the count of 3 below shows the update wrote Volver
        // 1 back to both pair rows and the child row.
        Pantallas.bd().execSQL("UPDATE ArbolGen SET Volver=0 WHERE Nivel=2");
        ActNivel actNivel = abrirDesdeAjustes(R.id.btn_vernivel);
        assertEquals("Abuelo", Pantallas.texto(actNivel, R.id.edt_desc));

        // Position 1 is level 2, whose pair, Hijo and Nuera, then fills the fields.
        elegir(actNivel, R.id.spn_nivel, 1);
        assertEquals("Hijo", Pantallas.texto(actNivel, R.id.edt_desc));
        assertEquals("Nuera", Pantallas.texto(actNivel, R.id.edt_asc2));
        escribir(actNivel, R.id.edt_volver, "1");
        escribir(actNivel, R.id.edt_desc, "Juan");
        escribir(actNivel, R.id.edt_foto, "Juan.jpg");
        actNivel.findViewById(R.id.btn_ok).performClick();

        assertEquals(actNivel.getString(R.string.txt_str_actnivel), toast());
        // Renaming level 2's first ascendant to Juan changes Indice 5 and also Indice 3, the
        // level-1 'D' row of the same person, photo included.
        assertEquals("3", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Nivel=2 AND Volver=1"));
        assertEquals("Juan", Pantallas.leer("SELECT Nombre FROM ArbolGen WHERE Indice=5"));
        assertEquals("Juan.jpg", Pantallas.leer("SELECT Foto FROM ArbolGen WHERE Indice=3"));
        assertEquals("Juan", Pantallas.leer("SELECT Nombre FROM ArbolGen WHERE Indice=3"));

        actNivel = abrirDesdeAjustes(R.id.btn_vernivel);
        elegir(actNivel, R.id.spn_nivel, 1);
        // Clearing Volver stores 0 on all three level-2 rows again.
        escribir(actNivel, R.id.edt_volver, "");
        actNivel.findViewById(R.id.btn_ok).performClick();
        assertEquals("3", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Nivel=2 AND Volver=0"));
    }

    /** A level with a single 'A' row, as an imported CSV can leave it. */
    @Test
    public void unNivelConUnSoloAscendienteSeMuestraYSeActualiza() {
        dosNiveles();
        // Without Indice 6, level 2 has a single 'A' row, Hijo; both BorrarNivel and ActNivel must
        // still show it, and the update must reach Indice 5.
        Pantallas.bd().execSQL("DELETE FROM ArbolGen WHERE Indice=6");
        BorrarNivel borrarNivel = abrirDesdeAjustes(R.id.btn_bornivel);
        elegir(borrarNivel, R.id.spn_nivel, 1);
        assertEquals("Hijo", Pantallas.texto(borrarNivel, R.id.edt_desc));

        ActNivel actNivel = abrirDesdeAjustes(R.id.btn_vernivel);
        elegir(actNivel, R.id.spn_nivel, 1);
        escribir(actNivel, R.id.edt_desc, "Juan");
        actNivel.findViewById(R.id.btn_ok).performClick();
        assertEquals("Juan", Pantallas.leer("SELECT Nombre FROM ArbolGen WHERE Indice=5"));
    }

    @Test
    public void borrarNivelQuitaTodasSusFilas() {
        dosNiveles();
        BorrarNivel borrarNivel = abrirDesdeAjustes(R.id.btn_bornivel);
        // BorrarNivel only displays the level; its name fields cannot be edited.
        assertFalse(borrarNivel.findViewById(R.id.edt_desc).isEnabled());

        elegir(borrarNivel, R.id.spn_nivel, 1);
        assertEquals("Nuera", Pantallas.texto(borrarNivel, R.id.edt_asc2));
        borrarNivel.findViewById(R.id.btn_ok).performClick();
        Confirmar confirmar = Pantallas.confirmar(borrarNivel, R.id.btn_confirmar);

        assertEquals(borrarNivel.getString(R.string.txt_str_borrarnivel), Pantallas.texto(confirmar, R.id.txt_aviso));
        assertEquals(borrarNivel.getString(R.string.txt_str_bornivel), toast());
        // All three level-2 rows go, and the four level-1 rows stay.
        assertEquals("0", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Nivel=2"));
        assertEquals("4", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Nivel=1"));
    }

    @Test
    public void elNivelUnoNoSeBorra() {
        dosNiveles();
        BorrarNivel borrarNivel = abrirDesdeAjustes(R.id.btn_bornivel);

        // The spinner is left on level 1, so confirming gives this fixed message and all seven
        // rows remain.
        borrarNivel.findViewById(R.id.btn_ok).performClick();
        Pantallas.confirmar(borrarNivel, R.id.btn_confirmar);

        assertEquals("No se puede borrar el nivel 1", toast());
        assertEquals("7", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen"));
    }

    /** Adding to a level below the last one: the member takes that level's Volver, not the last's. */
    @Test
    public void anadirMiembroLoPoneAlFinalDelNivelElegidoConSuVolver() {
        dosNiveles();
        // Level 3 is added so that level 2 is not the last level, and "I" is set to 9 so the new
        // member takes Indice 10.
        Pantallas.fila(8, 3, 2, "A", "Nieto", 0, "A", 1, "x");
        Pantallas.fila(9, 3, 2, "A", "Nieta política", 0, "A", 2, "x");
        Pantallas.preferencias("9", "3");
        Miembro miembro = abrirDesdeAjustes(R.id.btn_miembro);

        elegir(miembro, R.id.spn_nivel, 1);
        escribir(miembro, R.id.edt_desc, "Nieta");
        ((CheckBox) miembro.findViewById(R.id.chk_vivo)).setChecked(true);
        // The OK button has no id, so it is found by its text.
        Pantallas.pulsar(miembro, R.string.btn_ok);

        assertEquals(miembro.getString(R.string.txt_str_addmiembro), toast());
        // "2;1;A;D;2" means Nivel 2, Volver 1 taken from level 2 and not level 3's 2, Color A from
        // the checked box, Parentesco D, and Orden 2 after Nieto's Orden 1.
        assertEquals("2;1;A;D;2", Pantallas.leer(
                "SELECT Nivel || ';' || Volver || ';' || Color || ';' || Parentesco || ';' || Orden FROM ArbolGen WHERE Indice=10"));
        assertEquals("10", Pantallas.preferencia("I"));
    }

    @Test
    public void actualizarMiembroCambiaTodasSusFilas() {
        dosNiveles();
        ActMiembro actMiembro = abrirDesdeAjustes(R.id.btn_vermiembro);
        // The member list holds level 1's 'D' rows in Orden order: Hijo first, then Hija.
        assertEquals("Hijo", Pantallas.texto(actMiembro, R.id.edt_desc));

        elegir(actMiembro, R.id.spn_miembro, 1);
        assertEquals("Hija", Pantallas.texto(actMiembro, R.id.edt_desc));
        elegir(actMiembro, R.id.spn_miembro, 0);
        // Hijo shows as alive because his Color is "A".
        assertTrue(((CheckBox) actMiembro.findViewById(R.id.chk_vivo)).isChecked());
        escribir(actMiembro, R.id.edt_desc, "Juan");
        escribir(actMiembro, R.id.edt_foto, "Juan.jpg");
        // An empty NextNivel is stored as 0 and the unchecked box as Color "N"; both of Hijo's
        // rows, Indice 3 and 5, must change, while Hija at Indice 4 keeps her name.
        escribir(actMiembro, R.id.edt_next, "");
        ((CheckBox) actMiembro.findViewById(R.id.chk_vivo)).setChecked(false);
        Pantallas.pulsar(actMiembro, R.string.btn_ok);

        assertEquals(actMiembro.getString(R.string.txt_str_actmiembro), toast());
        assertEquals("2", Pantallas.leer(
                "SELECT COUNT(*) FROM ArbolGen WHERE Nombre='Juan' AND Foto='Juan.jpg' AND Color='N' AND NextNivel=0"));
        assertEquals("Hija", Pantallas.leer("SELECT Nombre FROM ArbolGen WHERE Indice=4"));
    }

    /** A level without 'D' rows empties the member list instead of keeping the last level's. */
    @Test
    public void unNivelSinDescendientesVaciaLaListaDeMiembros() {
        dosNiveles();
        // Level 3 gets only 'A' rows; position 2 chooses it on both the update and the delete
        // screen.
        Pantallas.fila(8, 3, 2, "A", "Nieto", 0, "A", 1, "x");
        Pantallas.fila(9, 3, 2, "A", "Nieta política", 0, "A", 2, "x");
        for (int boton : new int[]{R.id.btn_vermiembro, R.id.btn_bormiembro}) {
            Activity pantalla = abrirDesdeAjustes(boton);
            elegir(pantalla, R.id.spn_nivel, 2);
            assertEquals(0, ((Spinner) pantalla.findViewById(R.id.spn_miembro)).getCount());
        }
    }

    /** Another row with the same name and photo on the level stays. */
    @Test
    public void borrarMiembroQuitaSoloLaFilaMostrada() {
        dosNiveles();
        // A second level-1 'D' row with the same name and photo as Indice 3, at Orden 3.
        Pantallas.fila(8, 1, 0, "A", "Hijo", 0, "D", 3, "x");
        BorrarMiembro borrarMiembro = abrirDesdeAjustes(R.id.btn_bormiembro);

        // The member shown first is Indice 3; after confirming only that row goes, leaving seven
        // of eight.
        Pantallas.pulsar(borrarMiembro, R.string.btn_borrar);
        Confirmar confirmar = Pantallas.confirmar(borrarMiembro, R.id.btn_confirmar);

        assertEquals(borrarMiembro.getString(R.string.txt_str_borrarmiembro), Pantallas.texto(confirmar, R.id.txt_aviso));
        assertEquals(borrarMiembro.getString(R.string.txt_str_bormiembro), toast());
        assertEquals("0", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen WHERE Indice=3"));
        assertEquals("7", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen"));
    }

    @Test
    public void actualizarComentarioLoMuestraLaFicha() {
        dosNiveles();
        ActFicha actFicha = abrirDesdeAjustes(R.id.btn_com);

        elegir(actFicha, R.id.spn_miembro, 2);
        // The chosen member's stored comment is "x", yet the field is expected to show empty text.
        assertEquals("", Pantallas.texto(actFicha, R.id.txt_ficha));
        escribir(actFicha, R.id.txt_ficha, "Nació en 1950");
        actFicha.findViewById(R.id.btn_ok).performClick();
        assertEquals(actFicha.getString(R.string.txt_str_actcoment), toast());

        // A new Familia is opened; its first child slot is expected to be the member whose comment
        // was just changed.
        Familia familia = Pantallas.abrir(MainActivityTest.arrancar(), R.id.btn_familia);
        Ficha ficha = Pantallas.abrir(familia, R.id.txt_son1);
        assertEquals("Nació en 1950", Pantallas.texto(ficha, R.id.txt_ficha));
    }
}
