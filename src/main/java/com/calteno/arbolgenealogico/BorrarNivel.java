/*
 * Deletes an entire level of the tree. A spinner lists the levels; choosing one shows the level's
 * Volver and up to two 'A' rows (name, NextNivel, photo and the Color check) in read-only fields.
 * The delete button asks Confirmar first (request code 4). On RESULT_OK, level "1" is refused with
 * a toast, and any other level has its rows deleted before the screen closes.
 */
package com.calteno.arbolgenealogico;

import android.content.Intent;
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

public class BorrarNivel extends AppCompatActivity {
    ConexionSQLiteHelper conn;
    Spinner spnnivel;
    EditText edtvolver, edtasc1, edtasc2, edtnext1, edtnext2;
    EditText edtfoto1, edtfoto2;
    CheckBox chkvivo1, chkvivo2;
    Button btnok;
    ArrayList<DBArbol> listaArbol;
    /**
     * seleccion is the text of the chosen level; both the detail query and the delete turn it into
     * a number.
     */
    String csvnivel, csvindice, color1, color2, seleccion;
    Integer indicenew, nivelnew, volver;
    Integer sel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrar_nivel);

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

        // Every detail field is display-only; the spinner is the only control that changes what is
        // shown.
        edtvolver.setEnabled(false);
        edtasc1.setEnabled(false);
        edtnext1.setEnabled(false);
        edtfoto1.setEnabled(false);
        chkvivo1.setEnabled(false);
        edtasc2.setEnabled(false);
        edtnext2.setEnabled(false);
        edtfoto2.setEnabled(false);
        chkvivo2.setEnabled(false);

        // Unlike the member screen, this one loads no details here; cargardatos runs only from the
        // spinner's selection listener.
        cargarspinner();

        spnnivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seleccion = spnnivel.getSelectedItem().toString();
                sel = spnnivel.getSelectedItemPosition();
                cargardatos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    /**
     * Fills the level spinner from distinct (Nivel, Volver) pairs, rebuilding the adapter on every
     * pass. Because setAdapter resets the selection to position 0, seleccion ends as the first
     * level, for example "1" for levels 1, 2 and 3. volver keeps the Volver of the last pair read.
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

    }
    private void cargardatos() {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        listaArbol = new ArrayList<DBArbol>();
        // The level needs at least one 'A' row; with none, get(0) throws. A second one fills the
        // second set of fields, and any rows beyond the second are not shown.
        Cursor cursor = db.rawQuery("SELECT * FROM ArbolGen WHERE Nivel=" + Integer.parseInt(seleccion) + " AND Parentesco='A'", null);
        while (cursor.moveToNext()) {
            DBArbol ficha = new DBArbol();
            // Columns are read by position, in the same order the member screen uses: Indice first
            // and Comentario tenth.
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
        // The Volver shown is taken from the first 'A' row of the level.
        edtvolver.setText(listaArbol.get(0).getVolver()+"");
        edtasc1.setText(listaArbol.get(0).getNombre());
        edtnext1.setText(listaArbol.get(0).getNextNivel()+"");
        edtfoto1.setText(listaArbol.get(0).getFoto());
        if (listaArbol.size() > 1) {
            edtasc2.setText(listaArbol.get(1).getNombre());
            edtnext2.setText(listaArbol.get(1).getNextNivel()+"");
            edtfoto2.setText(listaArbol.get(1).getFoto());
        }

        if (listaArbol.get(0).getColor().equals("A")){
            chkvivo1.setChecked(true);
        } else {
            chkvivo1.setChecked(false);
        }
        // Checking the size first keeps get(1) from running on a level with a single 'A' row; in
        // that case the second box is cleared.
        if (listaArbol.size() > 1 && listaArbol.get(1).getColor().equals("A")){
            chkvivo2.setChecked(true);
        } else {
            chkvivo2.setChecked(false);
        }

        cursor.close();
        db.close();

    }

    /**
     * Deletes nothing itself: the delete runs in onActivityResult when Confirmar returns RESULT_OK
     * for request code 4.
     */
    public void borrarnivel(View view) {
        Intent borrarnivel = new Intent(this, Confirmar.class);
        borrarnivel.putExtra("ACT", "borrarnivel");
        startActivityForResult(borrarnivel, 4);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // The check compares the spinner text, so only the entry "1" is protected; the screen
            // then stays open so another level can be chosen.
            if (seleccion.equals("1")){
                Toast.makeText(getApplicationContext(), "No se puede borrar el nivel 1", Toast.LENGTH_LONG).show();
            }else {
                ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
                SQLiteDatabase db = conn.getWritableDatabase();
                if (edtnext1.getText().toString().equals("")) {
                    edtnext1.setText("0");
                }
                if (edtnext2.getText().toString().equals("")) {
                    edtnext2.setText("0");
                }
                // Removes every row on the level, both 'A' and 'D'. Rows on other levels,
                // including their NextNivel values, are left unchanged.
                db.execSQL("DELETE FROM ArbolGen WHERE Nivel=" + Integer.parseInt(seleccion));

                db.close();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_bornivel), Toast.LENGTH_LONG).show();
                // Closes only after a delete; a refused level 1 or a cancel in Confirmar keeps the
                // screen open.
                finish();
            }
        }

    }
}
