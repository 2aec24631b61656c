/*
 * Creates and versions the app's SQLite database, which holds a single ArbolGen table with one row
 * per tree member. Any version change drops that table and rebuilds it empty, so stored rows do
 * not survive an upgrade.
 */
package com.calteno.arbolgenealogico;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class ConexionSQLiteHelper extends SQLiteOpenHelper {
    public ConexionSQLiteHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters: readers fetch fields by position, from index 0 for Indice through
        // 9 for Comentario.
        sqLiteDatabase.execSQL("CREATE TABLE ArbolGen (Indice INTEGER PRIMARY KEY, Nivel INT, Volver INT, Foto TEXT, Color TEXT, Nombre TEXT, NextNivel INT, Parentesco TEXT, Orden INT, Comentario TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ArbolGen");
        onCreate(sqLiteDatabase);
    }
}
