/*
 * Lets the user pick a level and then a member of that level from two spinners. It shows that
 * member's comment from the ArbolGen table in bd_arbol and writes an edited comment back. The
 * loaders run in a fixed chain: cargarspinner sets seleccion, cargarspinner2 needs seleccion, and
 * cargardatos needs both seleccion and seleccion2. cargardatos also keeps the photo that
 * actualizar later uses as part of its WHERE key. Each method opens its own helper, reads or
 * writes, and closes the database before returning.
 */
package com.calteno.arbolgenealogico;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calteno.arbolgenealogico.entidades.DBArbol;

import java.util.ArrayList;
import java.util.List;

public class ActFicha extends AppCompatActivity{

    //Object
    ConexionSQLiteHelper conn;

    //Widget
    Spinner spnnivel, spnmiembro;
    EditText txtficha;
    Button btnok;

    //variables
    String seleccion, foto, seleccion2;
    /**
     * volver keeps the Volver of the last level row read, and csvindice is the Indice of the
     * member currently shown in the second spinner.
     */
    Integer csvindice, volver, sel, sel2;
    /**
     * Scratch list that every loader replaces with its own query rows, so what it holds depends on
     * which loader ran last.
     */
    ArrayList<DBArbol> listaArbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_ficha);

        spnnivel = findViewById(R.id.spn_nivel);
        spnmiembro = findViewById(R.id.spn_miembro);
        btnok = findViewById(R.id.btn_ok);
        txtficha = findViewById(R.id.txt_ficha);

        cargarspinner();

        // Fires when the user picks a level, and also for the first selection once the spinner is
        // laid out. Reloading the members here keeps the second spinner in step with the level.
        spnnivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                seleccion = spnnivel.getSelectedItem().toString();
                sel = spnnivel.getSelectedItemPosition();

                cargarspinner2();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Picking a member reloads its comment and photo key, which actualizar depends on.
        spnmiembro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                seleccion2 = spnmiembro.getSelectedItem().toString();
                sel2 = spnmiembro.getSelectedItemPosition();

                cargardatos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void cargarspinner() {
        List<String> lstnivel = new ArrayList<String>();
        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getReadableDatabase();

        DBArbol ficha = null;
        listaArbol = new ArrayList<DBArbol>();

        // DISTINCT covers the Nivel and Volver pair, so a level whose rows carry different Volver
        // values is listed more than once. For example, rows (2,1), (2,1) and (3,2) give the
        // entries "2" and "3".
        Cursor cursor = db.rawQuery("SELECT DISTINCT(Nivel), Volver FROM " +
                "ArbolGen" +
                " ORDER BY Nivel", null);

        while (cursor.moveToNext()) {
            ficha = new DBArbol();
            ficha.setNivel(cursor.getInt(0));
            ficha.setVolver(cursor.getInt(1));
            listaArbol.add(ficha);
        }

        // The adapter is rebuilt and set again on each pass over the growing list. After the loop
        // the spinner shows every level, and seleccion and sel hold its current item.
        for (int i = 0; i < listaArbol.size(); i++) {
            lstnivel.add(listaArbol.get(i).getNivel() + "");

            volver = listaArbol.get(i).getVolver();

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                    (
                            this,
                            R.layout.list_item_jjc,
                            lstnivel
                    );

            arrayAdapter.setDropDownViewResource
                    (
                            R.layout.list_item_jjc
                    );

            spnnivel.setAdapter(arrayAdapter);

            seleccion = spnnivel.getSelectedItem().toString();
            sel = spnnivel.getSelectedItemPosition();
        }
        cursor.close();
        db.close();
        // Members are loaded straight away, so the second spinner is filled before any listener
        // fires. This needs at least one level row, because seleccion is parsed as an integer.
        cargarspinner2();
    }

    private void cargarspinner2() {
        List<String> lstmiembro = new ArrayList<String>();
        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getReadableDatabase();

        DBArbol ficha = null;
        listaArbol = new ArrayList<DBArbol>();

        // seleccion comes from a list built from integers, so parseInt turns it back into a number
        // and only digits reach the SQL text.
        Cursor cursor2 = db.rawQuery("SELECT Nombre, Indice, Foto FROM " +
                "ArbolGen WHERE " +
                "Nivel=" +
                Integer.parseInt(seleccion), null);

        while (cursor2.moveToNext()) {
            ficha = new DBArbol();
            ficha.setNombre(cursor2.getString(0));
            ficha.setIndice(cursor2.getInt(1));
            ficha.setFoto(cursor2.getString(2));
            listaArbol.add(ficha);
        }

        for (int i = 0; i < listaArbol.size(); i++) {
            lstmiembro.add(listaArbol.get(i).getNombre());

            ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>
                    (
                            this,
                            R.layout.list_item_jjc,
                            lstmiembro
                    );

            arrayAdapter2.setDropDownViewResource
                    (
                            R.layout.list_item_jjc
                    );

            spnmiembro.setAdapter(arrayAdapter2);

            seleccion2 = spnmiembro.getSelectedItem().toString();
            sel2 = spnmiembro.getSelectedItemPosition();
            // sel2 indexes listaArbol, which holds the same rows in the same order as lstmiembro,
            // so csvindice is the Indice of the name on screen.
            csvindice = listaArbol.get(sel2).getIndice();
        }
        cursor2.close();
        db.close();
    }

    private void cargardatos() {
        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getReadableDatabase();

        DBArbol ficha = null;
        listaArbol = new ArrayList<DBArbol>();

        // The name is bound as a parameter, so names containing quotes still match as typed. The
        // level is matched as a number.
        Cursor cursor = db.rawQuery("SELECT Comentario, Foto FROM " +
                "ArbolGen" +
                " WHERE Nivel=" +
                Integer.parseInt(seleccion) +
                " AND Nombre=?", new String[]{seleccion2});

        while (cursor.moveToNext()) {

            ficha = new DBArbol();
            ficha.setComentario(cursor.getString(0));
            ficha.setFoto(cursor.getString(1));

            listaArbol.add(ficha);
        }

        // "x" marks a member without a comment
        if (listaArbol.get(0).getComentario().equals(("x"))) {
            txtficha.setText("");
        } else {
            txtficha.setText(listaArbol.get(0).getComentario());
        }

        // Only the first matching row is used, and at least one must exist since get(0) is read.
        // foto is kept as half of the key actualizar matches on.
        foto = listaArbol.get(0).getFoto();

        cursor.close();
        db.close();

    }

    public void actualizar(View view) {

        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getWritableDatabase();

        // Text is saved as typed. A cleared field stores an empty string, not the "x" marker that
        // cargardatos turns into an empty field.
        String comentario = txtficha.getText().toString();

        // Rows are matched on photo and name rather than level, so every row with the same Foto
        // and Nombre gets the new comment, whatever its level.
        String txtsql = "UPDATE ArbolGen" +
                " SET Comentario=?" +
                " WHERE Foto=? AND " +
                "Nombre=?";
        // All three values are bound parameters, so quotes in the comment need no escaping.
        db.execSQL(txtsql, new Object[]{comentario, foto, seleccion2});
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_actcoment), Toast.LENGTH_LONG).show();

        db.close();
        // Ends this activity once the update and the toast have been issued.
        finish();

    }


}
