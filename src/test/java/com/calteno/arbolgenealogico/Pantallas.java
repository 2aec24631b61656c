package com.calteno.arbolgenealogico;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Test helper: opens the app's screens as Android joins them, passes Confirmar's answer back to
 * its caller, and reads and writes ArbolGen through the app's own ConexionSQLiteHelper.
 */
final class Pantallas {

    private Pantallas() {
    }

    /** Starts, as Android would, the activity that the intent names, and lets the looper run. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T iniciar(Intent intent) {
        try {
            Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(clase, intent).setup().get();
            esperar();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a button of desde and starts the screen that the click asked for. */
    static <T extends Activity> T abrir(Activity desde, int boton) {
        desde.findViewById(boton).performClick();
        return iniciar(shadowOf(desde).getNextStartedActivity());
    }

    /** Clicks the view whose text is the string texto: the buttons that the layouts give no id. */
    static void pulsar(Activity activity, int texto) {
        ArrayList<View> vistas = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(vistas, activity.getString(texto),
                View.FIND_VIEWS_WITH_TEXT);
        vistas.get(0).performClick();
    }

    /**
     * Opens the Confirmar screen that desde has started for a result, clicks boton on it and hands
     * its result back to desde.
     */
    static Confirmar confirmar(Activity desde, int boton) {
        Intent intent = shadowOf(desde).getNextStartedActivityForResult().intent;
        Confirmar confirmar = iniciar(intent);
        confirmar.findViewById(boton).performClick();
        shadowOf(desde).receiveResult(intent, shadowOf(confirmar).getResultCode(),
                shadowOf(confirmar).getResultIntent());
        esperar();
        return confirmar;
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SQLiteDatabase bd() {
        return new ConexionSQLiteHelper(RuntimeEnvironment.getApplication(), "bd_arbol", null, 3)
                .getWritableDatabase();
    }

    /** Writes one row; its photo is the name followed by ".jpg". */
    static void fila(int indice, int nivel, int volver, String color, String nombre, int next,
                     String parentesco, int orden, String comentario) {
        bd().execSQL("INSERT INTO ArbolGen VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                indice, nivel, volver, nombre + ".jpg", color, nombre, next, parentesco, orden, comentario});
    }

    /** Reads the first column of the first row that the query gives, as text. */
    static String leer(String consulta) {
        try (Cursor cursor = bd().rawQuery(consulta, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static void preferencias(String indice, String nivel) {
        RuntimeEnvironment.getApplication().getSharedPreferences("datosarbol", Context.MODE_PRIVATE)
                .edit().putString("I", indice).putString("N", nivel).apply();
    }

    static String preferencia(String clave) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("datosarbol", Context.MODE_PRIVATE).getString(clave, null);
    }
}
