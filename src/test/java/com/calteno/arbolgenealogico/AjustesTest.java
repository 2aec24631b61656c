/*
 * Drives the settings screen under Robolectric. Each test seeds ArbolGen rows through
 * Pantallas.fila, then opens Ajustes from a newly launched main screen, so the buttons it checks
 * reflect the rows present when the screen opened. The tests assume each one starts with an empty
 * table, which conLaTablaVaciaSoloSePuedeAnadirUnNivel relies on. Clicks that confirm go through
 * Pantallas.confirmar, and results are read back with SQL and the "I" and "N" preferences.
 */
package com.calteno.arbolgenealogico;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Settings, the export and emptying the database, each from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /**
     * Every test that checks visibility walks all eight of these together, so a new button that
     * needs rows to be useful belongs in this list.
     */
    private static final int[] BOTONES_CON_DATOS = {R.id.btn_vernivel, R.id.btn_bornivel, R.id.btn_miembro,
            R.id.btn_vermiembro, R.id.btn_bormiembro, R.id.btn_com, R.id.btn_export, R.id.btn_borbbdd};

    /**
     * Each call launches a new MainActivity and a new Ajustes, so rows written before the call are
     * the ones the screen sees when it lays out its buttons.
     */
    private static Ajustes abrirAjustes() {
        return Pantallas.abrir(MainActivityTest.arrancar(), R.id.btn_ajustes);
    }

    /**
     * Two 'A' rows at Orden 1 and 2 and one 'D' row: the smallest table here that shows all eight
     * data buttons.
     */
    private static void tresFilas() {
        Pantallas.fila(1, 1, 0, "A", "Ana", 0, "A", 1, "x");
        Pantallas.fila(2, 1, 0, "N", "Luis", 0, "A", 2, "x");
        Pantallas.fila(3, 1, 0, "A", "Eva", 0, "D", 1, "Hija");
    }

    @Test
    public void conLaTablaVaciaSoloSePuedeAnadirUnNivel() {
        Ajustes ajustes = abrirAjustes();

        assertEquals(View.VISIBLE, ajustes.findViewById(R.id.btn_nivel).getVisibility());
        for (int boton : BOTONES_CON_DATOS) {
            assertEquals(View.INVISIBLE, ajustes.findViewById(boton).getVisibility());
        }
    }

    @Test
    public void borrarMiembroSoloSeMuestraConTresFilasOMas() {
        // With only two rows, btn_miembro already shows but btn_bormiembro stays hidden.
        Pantallas.fila(1, 1, 0, "A", "Ana", 0, "A", 1, "x");
        Pantallas.fila(2, 1, 0, "N", "Luis", 0, "A", 2, "x");
        Ajustes ajustes = abrirAjustes();
        assertEquals(View.INVISIBLE, ajustes.findViewById(R.id.btn_bormiembro).getVisibility());
        assertEquals(View.VISIBLE, ajustes.findViewById(R.id.btn_miembro).getVisibility());

        Pantallas.fila(3, 1, 0, "A", "Eva", 0, "D", 1, "Hija");
        // A new Ajustes is opened so visibility is checked on a screen created after the third row
        // exists.
        ajustes = abrirAjustes();
        for (int boton : BOTONES_CON_DATOS) {
            assertEquals(View.VISIBLE, ajustes.findViewById(boton).getVisibility());
        }
    }

    @Test
    public void exportarEscribeLaCabeceraYUnaLineaPorFila() throws IOException {
        tresFilas();
        Ajustes ajustes = abrirAjustes();

        ajustes.findViewById(R.id.btn_export).performClick();
        // Lets the main looper run its pending tasks, so the export and its toast are done before
        // the file is read.
        Pantallas.esperar();

        File copia = new File(Environment.getExternalStorageDirectory(), "ArbolGen/BackupArbolGen.csv");
        List<String> lineas = Files.readAllLines(copia.toPath());
        // The header puts Foto between Volver and Color, and each photo is the name plus ".jpg" as
        // Pantallas.fila stores it; row 1, for example, gives "1;1;0;Ana.jpg;A;Ana;0;A;1;x".
        assertEquals(Arrays.asList(
                "Indice;Nivel;Volver;Foto;Color;Nombre;NextNivel;Parentesco;Orden;Comentario",
                "1;1;0;Ana.jpg;A;Ana;0;A;1;x",
                "2;1;0;Luis.jpg;N;Luis;0;A;2;x",
                "3;1;0;Eva.jpg;A;Eva;0;D;1;Hija"), lineas);
        assertEquals(ajustes.getString(R.string.txt_str_backup), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vaciarLaBaseDeDatosBorraLasFilasYReiniciaLasPreferencias() {
        tresFilas();
        // Non-zero values, so the later checks for "0" show a real reset and not untouched
        // defaults.
        Pantallas.preferencias("3", "1");
        Ajustes ajustes = abrirAjustes();

        ajustes.findViewById(R.id.btn_borbbdd).performClick();
        // The table is emptied only once Confirmar's answer is handed back, which this call does
        // after clicking confirm.
        Confirmar confirmar = Pantallas.confirmar(ajustes, R.id.btn_confirmar);

        assertEquals(ajustes.getString(R.string.txt_str_borrarbbdd),
                Pantallas.texto(confirmar, R.id.txt_aviso));
        assertEquals("0", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen"));
        assertEquals("0", Pantallas.preferencia("I"));
        assertEquals("0", Pantallas.preferencia("N"));
        assertEquals(ajustes.getString(R.string.txt_str_bbdd), ShadowToast.getTextOfLatestToast());
        // The same Ajustes instance hides its data buttons after the deletion, without being
        // reopened.
        for (int boton : BOTONES_CON_DATOS) {
            assertEquals(View.INVISIBLE, ajustes.findViewById(boton).getVisibility());
        }
    }
}
