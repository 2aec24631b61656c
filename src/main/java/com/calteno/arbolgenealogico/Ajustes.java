/*
 * Runs the settings screen for the family tree: it shows or hides the editing buttons depending on
 * whether the ArbolGen table in the "bd_arbol" database has rows, and starts the screens that add,
 * update or delete levels, members and comments. onCreate binds the buttons and then calls
 * verificarniveles, which counts the rows and hides the buttons that need data. Wiping the table
 * goes through Confirmar with request code 1, and onActivityResult does the delete. exportarbbdd
 * writes the whole table as a semicolon-separated file on external storage.
 */
package com.calteno.arbolgenealogico;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calteno.arbolgenealogico.entidades.DBArbol;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Ajustes extends AppCompatActivity {
    ConexionSQLiteHelper conn;
    ArrayList<DBArbol> listaArbol;
    /**
     * Start as "0" in onCreate; verificarniveles sets them to "1" for an empty table and then to
     * "2" for two rows or fewer.
     */
    String nonivel, nomiembro, directorio;
    /**
     * Running number written as the first field of each exported row; set to 0 in onCreate and
     * incremented once per row written.
     */
    Integer addindice;
    /**
     * btnnivel is the one button verificarniveles never hides, so with an empty table it is the
     * only action of these left visible.
     */
    Button btnnivel, btnmiembro, btnexport, btnvermiembro, btnvernivel, btnbornivel, btnbormiembro;
    Button btncom, btnborbbdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);

        btnnivel = findViewById(R.id.btn_nivel);
        btnmiembro = findViewById(R.id.btn_miembro);
        btnexport = findViewById(R.id.btn_export);
        btnvermiembro = findViewById(R.id.btn_vermiembro);
        btnvernivel = findViewById(R.id.btn_vernivel);

        btnbornivel = findViewById(R.id.btn_bornivel);
        btnbormiembro = findViewById(R.id.btn_bormiembro);
        btncom = findViewById(R.id.btn_com);

        btnborbbdd = findViewById(R.id.btn_borbbdd);

        nonivel = "0";
        nomiembro = "0";
        addindice = 0;

        // Must come after every findViewById above, because verificarniveles changes the
        // visibility of these fields.
        verificarniveles();
    }

    /**
     * Reads the Nivel of every row, giving one list entry per row rather than per level, and uses
     * the row count to hide buttons. With 0 rows both blocks run: all eight buttons are hidden and
     * the flags end as "2". With 1 or 2 rows only the delete-member button is hidden. With 3 or
     * more nothing changes. The method only hides buttons and never makes one visible again.
     */
    private void verificarniveles() {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList<DBArbol>();
        Cursor cursor = db.rawQuery("SELECT Nivel FROM ArbolGen", null);
        while (cursor.moveToNext()) {
            DBArbol ficha = new DBArbol();
            ficha.setNivel(cursor.getInt(0));

            listaArbol.add(ficha);
        }

        if (listaArbol.size() == 0) {
            btnmiembro.setVisibility(View.INVISIBLE);
            btnvernivel.setVisibility(View.INVISIBLE);
            btnvermiembro.setVisibility(View.INVISIBLE);
            btnbornivel.setVisibility(View.INVISIBLE);
            btnbormiembro.setVisibility(View.INVISIBLE);
            btncom.setVisibility(View.INVISIBLE);
            btnexport.setVisibility(View.INVISIBLE);
            btnborbbdd.setVisibility(View.INVISIBLE);
            nonivel = "1";
            nomiembro = "1";
        }

        // Not an else-if, so an empty table also passes here and "1" is overwritten with "2".
        if (listaArbol.size() <= 2){
            btnbormiembro.setVisibility(View.INVISIBLE);
            nonivel = "2";
            nomiembro = "2";
        }

        cursor.close();
        db.close();
    }

    /**
     * This handler and the ones after it start their screen with a plain Intent and wait for no
     * result, unlike borrarbbdd.
     */
    public void masnivel(View view) {
        Intent nuevonivel = new Intent(getApplicationContext(), Nivel.class);
        startActivity(nuevonivel);
    }

    public void actnivel(View view) {
        Intent actnivel = new Intent(getApplicationContext(), ActNivel.class);
        startActivity(actnivel);
    }

    public void borrarnivel(View view) {
        Intent borrarnivel = new Intent(getApplicationContext(), BorrarNivel.class);
        startActivity(borrarnivel);
    }

    public void masmiembro(View view) {
        Intent nuevomiembro = new Intent(getApplicationContext(), Miembro.class);
        startActivity(nuevomiembro);
    }

    public void actmiembro(View view) {
        Intent actmiembro = new Intent(getApplicationContext(), ActMiembro.class);
        startActivity(actmiembro);
    }

    public void borrarmiembro(View view) {
        Intent borrarelmiembro = new Intent(getApplicationContext(), BorrarMiembro.class);
        startActivity(borrarelmiembro);
    }

    public void actcoment(View view) {
        Intent actcoment = new Intent(getApplicationContext(), ActFicha.class);
        startActivity(actcoment);
    }

    /**
     * Deletes nothing itself: the wipe happens in onActivityResult, and only if Confirmar returns
     * RESULT_OK for request code 1. The "ACT" extra tells Confirmar which action it is confirming.
     */
    public void borrarbbdd(View view) {
        Intent borrarbbdd = new Intent(this, Confirmar.class);
        borrarbbdd.putExtra("ACT", "borrabbdd");
        startActivityForResult(borrarbbdd, 1);
    }

    /**
     * Writes a header of column names, then one line per row. Fields are separated by ';' with
     * none after the last field. The first field of each row is replaced by addindice.
     */
    public void exportarbbdd(View view) {
        directorio = "ArbolGen";
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        try {
            // Sorting by Nivel, then Parentesco and Orden, keeps the rows of each level together
            // in the file.
            String selectQuery = "SELECT * FROM ArbolGen ORDER BY Nivel, Parentesco, Orden";
            Cursor curCSV = db.rawQuery(selectQuery, null);
            // The "ArbolGen" folder sits at the external storage root. If mkdirs fails, only a
            // toast is shown and the method goes on; the FileWriter below then throws and control
            // passes to the catch.
            File exportDir = new File(Environment.getExternalStorageDirectory(), directorio);
            if (!exportDir.exists()){
                if (!exportDir.mkdirs()){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_fallodir), Toast.LENGTH_LONG).show();
                }
            }

            String csvFile;
            // The file name is fixed and FileWriter opens it without append, so each export
            // replaces the previous "BackupArbolGen.csv".
            csvFile = "Backup" + directorio + ".csv";
            File file = new File(exportDir, csvFile);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bufWriter = new BufferedWriter(fileWriter);
            int cantidadregistros = curCSV.getCount();
            int cantidadcampos = curCSV.getColumnCount();
            // With no rows the file is still created, but left empty, and no success toast is
            // shown.
            if (cantidadregistros > 0) {
                curCSV.moveToFirst();
                for (int i = 0; i < cantidadcampos; i++) {
                    if (i != cantidadcampos - 1) {
                        bufWriter.write(curCSV.getColumnName(i) + ";");
                    } else {
                        bufWriter.write(curCSV.getColumnName(i));
                    }
                }
                bufWriter.newLine();

                // Example: on the first export of three rows, their first fields become 1, 2 and
                // 3, whatever their stored first-column values were.
                for (int i = 0; i < cantidadregistros; i++) {
                    curCSV.moveToPosition(i);
                    addindice++;
                    for (int j = 0; j < cantidadcampos; j++) {
                        if (j != cantidadcampos - 1) {
                            // The first column is replaced by a running index
                            if (j == 0) {
                                bufWriter.write(addindice + ";");
                            } else {
                                bufWriter.write(curCSV.getString(j) + ";");
                            }

                        } else {
                            bufWriter.write(curCSV.getString(j));
                        }
                    }
                    bufWriter.newLine();
                }
                bufWriter.flush();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_backup), Toast.LENGTH_LONG).show();
            }
            bufWriter.close();
            curCSV.close();
            db.close();
        } catch (Exception ex) {
            // The error message is shown only while the database is still open, that is, when the
            // failure happened before the close at the end of the try.
            if (db.isOpen()) {
                db.close();
                Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when Confirmar returned RESULT_OK for request 1. Every row is removed, both
        // stored preference values are reset to "0" along with the table, and the buttons that
        // need rows are hidden again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
            SQLiteDatabase db = conn.getWritableDatabase();
            db.execSQL("DELETE FROM ArbolGen");
            db.close();
            SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("I", "0");
            editor.putString("N", "0");
            editor.apply();
            verificarniveles();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_bbdd), Toast.LENGTH_LONG).show();
        }
    }
}
