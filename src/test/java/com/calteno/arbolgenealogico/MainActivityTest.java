/*
 * Launches MainActivity through the package's launch intent and tests importing a CSV from the
 * ArbolGen folder on external storage, confirmed through Confirmar. A good file replaces the whole
 * table, sets "I" and "N" from its rows and is deleted. A missing file, a cancel or a bad line
 * leaves the table, the preferences and the file as they were. The other test classes enter the
 * app through arrancar.
 */
package com.calteno.arbolgenealogico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** The app's start and the CSV import, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does: the activity that the manifest names as launcher. */
    static MainActivity arrancar() {
        Context context = RuntimeEnvironment.getApplication();
        // Going through the manifest means that a change of launcher activity fails at the
        // MainActivity return type.
        Intent lanzar = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Pantallas.iniciar(lanzar);
    }

    /** Level 1 has a pair and two children, the first of whom opens level 2; the last line is
     * neither the largest Indice nor the highest level, and its comment is empty. */
    private static File escribirCsv() throws IOException {
        File carpeta = new File(Environment.getExternalStorageDirectory(), "ArbolGen");
        // Creates the folder so FileWriter can create the file; the result is ignored when the
        // folder already exists.
        carpeta.mkdirs();
        File csv = new File(carpeta, "ArbolGenealogico.csv");
        try (FileWriter writer = new FileWriter(csv)) {
            // Rows are out of Indice order and end with Indice 4 on level 1, so "I" must become
            // the largest Indice, 6, and "N" the highest Nivel, 2, rather than the last line's 4
            // and 1.
            writer.write("Indice;Nivel;Volver;Foto;Color;Nombre;NextNivel;Parentesco;Orden;Comentario\n"
                    + "1;1;0;ana.jpg;A;Ana;0;A;1;x\n"
                    + "2;1;0;luis.jpg;N;Luis;0;A;2;x\n"
                    + "5;2;1;eva.jpg;A;Eva;0;A;1;x\n"
                    + "6;2;1;juan.jpg;A;Juan;0;A;2;x\n"
                    + "3;1;0;eva.jpg;A;Eva;2;D;1;Hija mayor\n"
                    + "4;1;0;pepe.jpg;A;Pepe;0;D;2;\n");
        }
        return csv;
    }

    @Test
    public void elLanzadorAbreMainActivityYSiembraLasPreferencias() {
        MainActivity main = arrancar();

        assertTrue(main.findViewById(R.id.btn_familia).isShown());
        // With an empty table both preferences start as "0".
        assertEquals("0", Pantallas.preferencia("I"));
        assertEquals("0", Pantallas.preferencia("N"));
        // Launching also asks for a permission, with request code 1000.
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void importarSustituyeLaTablaPorElCsvYBorraElFichero() throws IOException {
        // This row is not in the CSV, so the count of 6 shows the old table was replaced and not
        // merged.
        Pantallas.fila(99, 1, 0, "A", "Viejo", 0, "A", 1, "x");
        File csv = escribirCsv();
        MainActivity main = arrancar();

        main.findViewById(R.id.btn_importar).performClick();
        Confirmar confirmar = Pantallas.confirmar(main, R.id.btn_confirmar);

        assertEquals(main.getString(R.string.txt_str_importar),
                Pantallas.texto(confirmar, R.id.txt_aviso));
        assertEquals("6", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen"));
        assertEquals("Hija mayor", Pantallas.leer("SELECT Comentario FROM ArbolGen WHERE Indice=3"));
        // The trailing empty field is stored as empty text; leer would return null for a NULL
        // value.
        assertEquals("", Pantallas.leer("SELECT Comentario FROM ArbolGen WHERE Indice=4"));
        assertEquals("6", Pantallas.preferencia("I"));
        assertEquals("2", Pantallas.preferencia("N"));
        assertFalse(csv.exists());
        assertEquals(main.getString(R.string.txt_str_imporok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importarSinFicheroCanceladoOConUnaLineaMalaNoTocaLaTabla() throws IOException {
        Pantallas.fila(99, 1, 0, "A", "Viejo", 0, "A", 1, "x");
        MainActivity main = arrancar();

        main.findViewById(R.id.btn_importar).performClick();
        // No CSV exists yet, so confirming only toasts that there is none.
        Pantallas.confirmar(main, R.id.btn_confirmar);
        assertEquals(main.getString(R.string.txt_str_impornocsv), ShadowToast.getTextOfLatestToast());

        File csv = escribirCsv();
        main.findViewById(R.id.btn_importar).performClick();
        // Cancelling keeps the file, the old row and "I" at "0".
        Pantallas.confirmar(main, R.id.btn_cancelar);

        assertTrue(csv.exists());
        assertEquals("Viejo", Pantallas.leer("SELECT Nombre FROM ArbolGen"));
        assertEquals("0", Pantallas.preferencia("I"));

        // Appends a line whose Indice is not a number; afterwards the table still holds just the
        // old row, so none of the six good lines were inserted, and the file stays.
        Files.write(csv.toPath(), "siete;2;1;ana.jpg;A;Ana;0;D;1;x\n".getBytes(), StandardOpenOption.APPEND);
        main.findViewById(R.id.btn_importar).performClick();
        Pantallas.confirmar(main, R.id.btn_confirmar);

        assertTrue(csv.exists());
        assertEquals("1", Pantallas.leer("SELECT COUNT(*) FROM ArbolGen"));
        assertEquals("0", Pantallas.preferencia("I"));
    }
}
