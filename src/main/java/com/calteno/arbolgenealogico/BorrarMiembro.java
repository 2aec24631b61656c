/*
 * Deletes a single member, meaning a row with Parentesco 'D', from a chosen level. The level
 * spinner is filled with levels from the table; choosing a level refills the member spinner, and
 * choosing a member loads its fields into read-only views and stores its Indice in csvindice. The
 * delete button asks Confirmar first (request code 3). On RESULT_OK the row with that Nivel and
 * Indice is deleted and the screen closes.
 */
package com.calteno.arbolgenealogico;

import android.content.Intent;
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

public class BorrarMiembro extends AppCompatActivity {
    ConexionSQLiteHelper conn;
    Spinner spnnivel, spnmiembro;
    EditText edtdesc, edtnext;
    EditText edtfoto;
    CheckBox chkvivo;
    ArrayList<DBArbol> listaArbol;
    /**
     * seleccion holds the level text and seleccion2 the member name; the queries turn seleccion
     * into a number and bind seleccion2 as a parameter.
     */
    String seleccion, seleccion2, color, foto;
    /**
     * csvindice is the Indice of the member last loaded, and it is the key the delete uses.
     */
    Integer indicenew, volver, csvindice;
    Integer sel, sel2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrar_miembro);

        spnnivel = findViewById(R.id.spn_nivel);
        spnmiembro = findViewById(R.id.spn_miembro);
        edtdesc = findViewById(R.id.edt_desc);
        edtnext = findViewById(R.id.edt_next);
        edtfoto = findViewById(R.id.edt_foto);
        chkvivo = findViewById(R.id.chk_vivo);

        // These views only display the chosen member; the user picks with the spinners and cannot
        // edit the values.
        edtdesc.setEnabled(false);
        edtnext.setEnabled(false);
        edtfoto.setEnabled(false);
        chkvivo.setEnabled(false);

        cargarspinner();

        spnnivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seleccion = spnnivel.getSelectedItem().toString();
                sel = spnnivel.getSelectedItemPosition();
                cargarspinner2();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spnmiembro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seleccion2 = spnmiembro.getSelectedItem().toString();
                sel2 = spnmiembro.getSelectedItemPosition();
                cargardatos();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    /**
     * DISTINCT applies to the (Nivel, Volver) pair, so a level whose rows hold two Volver values
     * appears twice. The loop rebuilds the adapter on every pass from the growing list; setAdapter
     * resets the selection to position 0, so seleccion ends as the first level. Example: levels 1,
     * 2 and 3 give entries "1", "2" and "3" with seleccion "1". volver keeps the Volver of the
     * last pair read.
     */
    private void cargarspinner() {
        List<String> nivel = new ArrayList<String>();
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList<DBArbol>();
        Cursor cursor = db.rawQuery("SELECT DISTINCT(Nivel), Volver FROM ArbolGen ORDER BY Nivel", null);
        while (cursor.moveToNext()) {
            DBArbol ficha = new DBArbol();
            ficha.setNivel(cursor.getInt(0));
            ficha.setVolver(cursor.getInt(1));
            listaArbol.add(ficha);
        }
        for (int i = 0; i < listaArbol.size(); i++) {
            nivel.add(listaArbol.get(i).getNivel() + "");
            volver = listaArbol.get(i).getVolver();
            ArrayAdapter adaptador = new ArrayAdapter(this, R.layout.list_item_jjc, nivel);
            adaptador.setDropDownViewResource(R.layout.list_item_jjc);
            spnnivel.setAdapter(adaptador);
            seleccion = spnnivel.getSelectedItem().toString();
            sel = spnnivel.getSelectedItemPosition();
        }
        cursor.close();
        db.close();
        // Called after the loop because the member query needs the seleccion set there.
        cargarspinner2();
    }

    /**
     * Fills the member spinner with the names of the 'D' rows in the selected level. After each
     * setAdapter the selection is position 0, so csvindice ends as the Indice of the first name.
     * Example: a level holding 'D' rows with Indice 7 and 9 lists both names and sets csvindice to
     * 7.
     */
    private void cargarspinner2() {
        List<String> miembro = new ArrayList<String>();
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList<DBArbol>();
        // The level is passed through Integer.parseInt before it is concatenated, so only an
        // integer reaches the SQL text.
        Cursor cursor = db.rawQuery("SELECT Nombre, Indice FROM ArbolGen WHERE Nivel=" + Integer.parseInt(seleccion) + " AND Parentesco='D'", null);
        while (cursor.moveToNext()) {
            DBArbol ficha = new DBArbol();
            ficha.setNombre(cursor.getString(0));
            ficha.setIndice(cursor.getInt(1));
            listaArbol.add(ficha);
        }
        // A level without 'D' rows leaves the list empty instead of the last level's names.
        spnmiembro.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_jjc));
        for (int i = 0; i < listaArbol.size(); i++) {
            miembro.add(listaArbol.get(i).getNombre());
            ArrayAdapter adaptador = new ArrayAdapter(this, R.layout.list_item_jjc, miembro);
            adaptador.setDropDownViewResource(R.layout.list_item_jjc);
            spnmiembro.setAdapter(adaptador);
            seleccion2 = spnmiembro.getSelectedItem().toString();
            sel2 = spnmiembro.getSelectedItemPosition();
            csvindice = listaArbol.get(sel2).getIndice();
        }
        cursor.close();
        db.close();

    }

    /**
     * Looks the member up by level, name and 'D'. If two members of a level share a name, the
     * first row returned is shown and its Indice goes into csvindice.
     */
    private void cargardatos() {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList<DBArbol>();
        Cursor cursor = db.rawQuery("SELECT * FROM ArbolGen WHERE Nivel=" + Integer.parseInt(seleccion) + " AND Nombre=? AND Parentesco='D'", new String[]{seleccion2});
        while (cursor.moveToNext()) {
            DBArbol ficha = new DBArbol();
            // Columns are read by position, in the order Indice, Nivel, Volver, Foto, Color,
            // Nombre, NextNivel, Parentesco, Orden, Comentario.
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
        edtdesc.setText(listaArbol.get(0).getNombre());
        edtnext.setText(listaArbol.get(0).getNextNivel() + "");
        edtfoto.setText(listaArbol.get(0).getFoto());
        foto = listaArbol.get(0).getFoto();
        csvindice = listaArbol.get(0).getIndice();
        // The box is checked only for Color "A"; any other value clears it.
        if (listaArbol.get(0).getColor().equals("A")) {
            chkvivo.setChecked(true);
        } else {
            chkvivo.setChecked(false);
        }

        cursor.close();
        db.close();

    }

    /**
     * Deletes nothing itself: the delete runs in onActivityResult when Confirmar returns RESULT_OK
     * for request code 3.
     */
    public void borrarmiembro(View view) {
        Intent borrarmiembro = new Intent(this, Confirmar.class);
        borrarmiembro.putExtra("ACT", "borrarmiembro");
        startActivityForResult(borrarmiembro, 3);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
            SQLiteDatabase db = conn.getWritableDatabase();
            if (edtnext.getText().toString().equals("")){edtnext.setText("0");}
            // Only the row shown is removed, found by its Indice: another row of the level with
            // the same photo and name stays, and a member without a photo is found too.
            db.execSQL("DELETE FROM ArbolGen " + " WHERE Nivel=" + Integer.parseInt(seleccion) + " AND Indice=?", new Object[]{csvindice});

            db.close();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_bormiembro), Toast.LENGTH_LONG).show();
            // Closes only after a delete; if the user cancels in Confirmar, this screen stays
            // open.
            finish();
        }

    }
}
