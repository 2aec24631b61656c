/*
 * Edits the name, photo, next level and alive flag of one member. The user picks a level, then one
 * of that level's rows whose Parentesco is 'D', and the form is filled from that row. The level
 * spinner drives the member spinner, and the member spinner drives cargardatos. The values
 * cargardatos keeps, foto and seleccion2, become the WHERE keys of the update. Alive is stored in
 * the Color column as "A" or "N". Each method opens bd_arbol through its own helper and closes it
 * before returning.
 */
package com.calteno.arbolgenealogico;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calteno.arbolgenealogico.entidades.DBArbol;

import java.util.ArrayList;
import java.util.List;

public class ActMiembro extends AppCompatActivity {

    //Object
    ConexionSQLiteHelper conn;

    //Widget
    Spinner spnnivel, spnmiembro;
    EditText edtdesc, edtnext, edtfoto;
    CheckBox chkvivo;

    //variables
    String seleccion, foto, seleccion2, color;
    /**
     * csvindice holds the Indice of the member shown in the second spinner. volver holds the
     * Volver of the last level row read.
     */
    Integer indicenew, csvindice, volver, sel, sel2;
    /**
     * Each loader replaces this with its own rows; cargardatos leaves it holding the full row of
     * the selected member.
     */
    ArrayList<DBArbol> listaArbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_miembro);

        spnnivel = findViewById(R.id.spn_nivel);
        spnmiembro = findViewById(R.id.spn_miembro);
        edtdesc = findViewById(R.id.edt_desc);
        edtnext = findViewById(R.id.edt_next);
        edtfoto = findViewById(R.id.edt_foto);
        chkvivo = findViewById(R.id.chk_vivo);

        cargarspinner();

        // Each level pick, including the first one after layout, rebuilds the member list for that
        // level.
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

        // Each member pick refills the form from that member's row.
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

        // DISTINCT spans Nivel and Volver, so one level can appear twice if its rows differ in
        // Volver.
        Cursor cursor = db.rawQuery("SELECT DISTINCT(Nivel), Volver FROM " +
                "ArbolGen" +
                " ORDER BY Nivel", null);

        while (cursor.moveToNext()) {
            ficha = new DBArbol();
            ficha.setNivel(cursor.getInt(0));
            ficha.setVolver(cursor.getInt(1));
            listaArbol.add(ficha);
        }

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
        // Fills the member spinner right away. This needs at least one level, because
        // cargarspinner2 parses seleccion as an integer.
        cargarspinner2();
    }

    private void cargarspinner2() {
        List<String> lstmiembro = new ArrayList<String>();
        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getReadableDatabase();

        DBArbol ficha = null;
        listaArbol = new ArrayList<DBArbol>();

        // Only rows with Parentesco 'D' are offered here; the 'A' rows of a level are edited in
        // ActNivel.
        Cursor cursor2 = db.rawQuery("SELECT Nombre, Indice FROM " +
                "ArbolGen WHERE " +
                "Nivel=" +
                Integer.parseInt(seleccion) +
                " AND Parentesco='D'", null);

        while (cursor2.moveToNext()) {
            ficha = new DBArbol();
            ficha.setNombre(cursor2.getString(0));
            ficha.setIndice(cursor2.getInt(1));
            listaArbol.add(ficha);
        }

        // A level without 'D' rows leaves the list empty instead of the last level's names.
        spnmiembro.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_jjc));
        // Rebuilding the adapter on each pass leaves the spinner with the full list. csvindice
        // ends as the Indice of the selected name, since listaArbol and lstmiembro share row
        // order.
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

        // SELECT * is read by position below, so ArbolGen's columns must run Indice, Nivel,
        // Volver, Foto, Color, Nombre, NextNivel, Parentesco, Orden, Comentario. A different
        // column order would fill the wrong fields.
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                "ArbolGen WHERE " +
                "Nivel=" +
                Integer.parseInt(seleccion) +
                " AND Nombre=?" +
                " AND Parentesco='D'", new String[]{seleccion2});

        while (cursor.moveToNext()) {

            ficha = new DBArbol();
            ficha.setIndice(cursor.getInt(0));
            ficha.setNivel(cursor.getInt(1));
            ficha.setVolver(cursor.getInt(2));
            ficha.setFoto(cursor.getString(3));
            ficha.setColor(cursor.getString(4));
            ficha.setNombre(cursor.getString(5));
            ficha.setNextNivel(cursor.getInt(6));
            ficha.setParentesco(cursor.getString(7));
            ficha.setOrden(cursor.getInt(8));
            ficha.setComentario(cursor.getString(9));

            listaArbol.add(ficha);
        }

        // Only the first match is shown, and at least one row must match the level and name
        // because get(0) is read.
        edtdesc.setText(listaArbol.get(0).getNombre());
        edtnext.setText(String.valueOf(listaArbol.get(0).getNextNivel()));
        edtfoto.setText(listaArbol.get(0).getFoto());
        // The loaded photo is kept apart from edtfoto, so the update can still find the row after
        // the user edits the photo field.
        foto = listaArbol.get(0).getFoto();

        // Color "A" means the member is alive
        if(listaArbol.get(0).getColor().equals("A")){
            chkvivo.setChecked(true);
        } else {
            chkvivo.setChecked(false);
        }

        cursor.close();
        db.close();

    }

    public void actualizar(View view){

        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(),"bd_arbol",null,3);
        SQLiteDatabase db = helper.getWritableDatabase();

        // The checkbox maps back to the Color codes cargardatos reads: checked gives "A",
        // unchecked gives "N".
        if(chkvivo.isChecked()){
            color = "A";
        } else {
            color = "N";
        }

        // An empty next level is written back into the field as "0" before parsing, so the update
        // sets NextNivel=0. Other non-numeric text makes parseInt throw NumberFormatException.
        if(edtnext.getText().toString().equals("")){
            edtnext.setText("0");
        }

        // NextNivel is concatenated only after parseInt, so the SQL receives a plain integer;
        // name, photo and color are bound parameters. The WHERE uses the photo and name loaded
        // before editing, so a rename reaches every row of that person, including rows in other
        // levels and 'A' rows.
        String txtsql = "UPDATE ArbolGen" +
                " SET Foto=?, " +
                "Color=?, " +
                "Nombre=?, " +
                "NextNivel=" + Integer.parseInt(edtnext.getText().toString()) +
                " WHERE Foto=? AND " +
                "Nombre=?";
        db.execSQL(txtsql, new Object[]{edtfoto.getText().toString(), color,
                edtdesc.getText().toString(), foto, seleccion2});
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_actmiembro), Toast.LENGTH_LONG).show();

        db.close();
        // Ends the activity once the update and the toast have been issued.
        finish();

    }
}
