/*
 * Edits one level of the tree. The user picks a level, and its rows with Parentesco 'A' fill two
 * sets of fields (name, next level, photo, alive) plus one shared Volver value. Saving updates the
 * two 'A' rows by Orden 1 and 2 and copies Volver to the level's 'D' rows. It then copies each
 * person's new name, photo and color to every other row that had the same old photo and name.
 * Those old values come from listaArbol as cargardatos left it, so cargardatos must have run for
 * the selected level before actualizar. Each method opens bd_arbol through its own helper and
 * closes it before returning.
 */
package com.calteno.arbolgenealogico;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calteno.arbolgenealogico.entidades.DBArbol;

import java.util.ArrayList;
import java.util.List;

public class ActNivel extends AppCompatActivity {

    //Object
    ConexionSQLiteHelper conn;

    //Widget
    Spinner spnnivel;
    EditText edtvolver, edtasc1, edtnext1, edtfoto1, edtasc2,
            edtnext2, edtfoto2;
    CheckBox chkvivo1, chkvivo2;
    Button btnok;

    //variables
    String seleccion, csvnivel, csvindice, color1, color2;
    /**
     * volver keeps the Volver of the last level row read in cargarspinner, and sel is the spinner
     * position of seleccion.
     */
    Integer volver, sel, indicenew, nivelnew;
    /**
     * After cargardatos this holds the level's 'A' rows, which actualizar reads to get each
     * person's old photo and name.
     */
    ArrayList<DBArbol> listaArbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_nivel);

        edtvolver = findViewById(R.id.edt_volver);
        edtasc1 = findViewById(R.id.edt_desc);
        edtnext1 = findViewById(R.id.edt_next);
        edtfoto1 = findViewById(R.id.edt_foto);
        chkvivo1 = findViewById(R.id.chk_vivo);
        edtasc2 = findViewById(R.id.edt_asc2);
        edtnext2 = findViewById(R.id.edt_next2);
        edtfoto2 = findViewById(R.id.edt_foto2);
        chkvivo2 = findViewById(R.id.chk_vivo2);
        btnok = findViewById(R.id.btn_ok);

        spnnivel = findViewById(R.id.spn_nivel);

        cargarspinner();

        // This listener is the only caller of cargardatos. The fields are filled when the spinner
        // reports its first selection after layout, and again on every later pick.
        spnnivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                seleccion = spnnivel.getSelectedItem().toString();
                sel = spnnivel.getSelectedItemPosition();

                // The first level has no level to return to
                if(seleccion.equals("1")){
                    edtvolver.setEnabled(false);
                } else {
                    edtvolver.setEnabled(true);
                }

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

        // DISTINCT spans Nivel and Volver, so a level whose rows differ in Volver is listed more
        // than once.
        Cursor cursor = db.rawQuery("SELECT DISTINCT(Nivel), Volver FROM " +
                "ArbolGen" +
                " ORDER BY Nivel", null);

        while (cursor.moveToNext()) {
            ficha = new DBArbol();
            ficha.setNivel(cursor.getInt(0));
            ficha.setVolver(cursor.getInt(1));
            listaArbol.add(ficha);
        }

        // The adapter is rebuilt on each pass, so after the loop the spinner holds every level and
        // seleccion holds its current item.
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
    }

    /**
     * The level must have at least one 'A' row. Row 0 fills the first set of fields and row 1, if
     * there is one, the second. Columns are read by position, as in ActMiembro.cargardatos.
     */
    private void cargardatos() {
        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getReadableDatabase();

        DBArbol ficha = null;
        listaArbol = new ArrayList<DBArbol>();

        // The level is parsed from the spinner text, so only an integer reaches the SQL. Only 'A'
        // rows are loaded here; the 'D' rows are edited in ActMiembro.
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                "ArbolGen" +
                " WHERE Nivel=" +
                Integer.parseInt(seleccion) +
                " AND Parentesco='A'", null);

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

        // Volver is taken from row 0 only, since the save writes a single Volver to every row of
        // the level.
        edtvolver.setText(String.valueOf(listaArbol.get(0).getVolver()));
        edtasc1.setText(listaArbol.get(0).getNombre());
        edtnext1.setText(String.valueOf(listaArbol.get(0).getNextNivel()));
        edtfoto1.setText(listaArbol.get(0).getFoto());

        // With a single 'A' row, the second set of fields keeps whatever text it held before.
        if (listaArbol.size() > 1) {
            edtasc2.setText(listaArbol.get(1).getNombre());
            edtnext2.setText(String.valueOf(listaArbol.get(1).getNextNivel()));
            edtfoto2.setText(listaArbol.get(1).getFoto());
        }



        // Any Color other than "A" leaves the first box unchecked.
        if (listaArbol.get(0).getColor().equals("A")) {
            chkvivo1.setChecked(true);
        } else {
            chkvivo1.setChecked(false);
        }

        // The size check comes first, so a level with only one 'A' row clears the second box
        // instead of reading a row that does not exist.
        if (listaArbol.size() > 1 && listaArbol.get(1).getColor().equals("A")) {
            chkvivo2.setChecked(true);
        } else {
            chkvivo2.setChecked(false);
        }

        cursor.close();
        db.close();

    }

    public void actualizar(View view) {

        ConexionSQLiteHelper helper = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = helper.getWritableDatabase();

        if(chkvivo1.isChecked()){
            color1 = "A";
        } else {
            color1 = "N";
        }

        // For level 1 the field is disabled but still read, so the Volver loaded by cargardatos is
        // written back unchanged. Empty text becomes "0" before parsing.
        if(edtvolver.getText().toString().equals("")){
            edtvolver.setText("0");
        }

        if(edtnext1.getText().toString().equals("")){
            edtnext1.setText("0");
        }

        // For example, with seleccion "3", Volver "2" and next level "4" this builds: SET
        // Volver=2, Foto=?, Color=?, Nombre=?, NextNivel=4 WHERE Nivel=3 AND Parentesco='A' AND
        // Orden=1. Only parsed integers are concatenated; text goes in as bound parameters.
        String txtsql = "UPDATE ArbolGen" +
                " SET Volver=" + Integer.parseInt(edtvolver.getText().toString()) + ", " +
                "Foto=?, " +
                "Color=?, " +
                "Nombre=?, " +
                "NextNivel=" + Integer.parseInt(edtnext1.getText().toString()) +
                "  WHERE Nivel=" + Integer.parseInt(seleccion) +
                " AND Parentesco='A'" +
                " AND Orden=1";
        db.execSQL(txtsql, new Object[]{edtfoto1.getText().toString(), color1, edtasc1.getText().toString()});

        if(chkvivo2.isChecked()){
            color2 = "A";
        } else {
            color2 = "N";
        }

        // The second set is saved whether or not the level has a second 'A' row. If the level has
        // no Orden=2 row, that update changes nothing.
        if(edtnext2.getText().toString().equals("")){
            edtnext2.setText("0");
        }

        String txtsql2 = "UPDATE ArbolGen" +
                " SET Volver=" + Integer.parseInt(edtvolver.getText().toString()) + ", " +
                "Foto=?, " +
                "Color=?, " +
                "Nombre=?, " +
                "NextNivel=" + Integer.parseInt(edtnext2.getText().toString()) +
                "  WHERE Nivel=" + Integer.parseInt(seleccion) +
                " AND Parentesco='A'" +
                " AND Orden=2";
        db.execSQL(txtsql2, new Object[]{edtfoto2.getText().toString(), color2, edtasc2.getText().toString()});

        // Writing the same Volver to the 'D' rows keeps the whole level on one Volver value. The
        // DISTINCT Nivel and Volver query then lists the level only once.
        String txtsql3 = "UPDATE ArbolGen" +
                " SET Volver=" + Integer.parseInt(edtvolver.getText().toString()) +
                "  WHERE Nivel=" + Integer.parseInt(seleccion) +
                " AND Parentesco='D'";
        db.execSQL(txtsql3);

        // Carry the changes over to every other row of the same person
        String txtsql4 = "UPDATE ArbolGen" +
                " SET Foto=?, " +
                "Color=?, " +
                "Nombre=?" +
                "  WHERE Foto=?" +
                " AND Nombre=?";
        // The WHERE values are row 0's photo and name as loaded, so this reaches that person's
        // rows in other levels. The Orden=1 row was already changed above, so it no longer matches
        // unless its values were left as they were.
        db.execSQL(txtsql4, new Object[]{edtfoto1.getText().toString(), color1, edtasc1.getText().toString(),
                listaArbol.get(0).getFoto(), listaArbol.get(0).getNombre()});

        String txtsql5 = "UPDATE ArbolGen" +
                " SET Foto=?, " +
                "Color=?, " +
                "Nombre=?" +
                "  WHERE Foto=?" +
                " AND Nombre=?";
        // Same carry-over for the second 'A' row, keyed on row 1's old photo and name, when the
        // level has one.
        if (listaArbol.size() > 1) {
            db.execSQL(txtsql5, new Object[]{edtfoto2.getText().toString(), color2, edtasc2.getText().toString(),
                    listaArbol.get(1).getFoto(), listaArbol.get(1).getNombre()});
        }

        // Each UPDATE above is applied by its own execSQL call before the toast is shown.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_actnivel), Toast.LENGTH_LONG).show();

        db.close();
        // Ends the activity once all the updates have been issued.
        finish();

    }
}
