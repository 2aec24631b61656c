package com.calteno.arbolgenealogico;

import android.content.Context;
import android.content.SharedPreferences;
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

public class Miembro extends AppCompatActivity {

    Spinner spnnivel;
    EditText edtdesc, edtfoto, edtnext;
    CheckBox chkvivo;
    String seleccion, csvindice,color;
    Integer numhijos, volver, sel,indicenew;
    ArrayList<DBArbol> listaArbol;
    String csvvolver;
    ConexionSQLiteHelper conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miembro);

        spnnivel = findViewById(R.id.spn_nivel);
        edtdesc = findViewById(R.id.edt_desc);
        edtnext = findViewById(R.id.edt_next);
        edtfoto = findViewById(R.id.edt_foto);
        chkvivo =findViewById(R.id.chk_vivo);

        SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
        csvindice = preferences.getString("I", "");
        indicenew = Integer.parseInt(csvindice);
        cargarspinner();

        spnnivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seleccion = spnnivel.getSelectedItem().toString();
                sel = spnnivel.getSelectedItemPosition();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void cargarspinner() {
        List<String> lista = new ArrayList<>();
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        DBArbol obj;
        listaArbol = new ArrayList<>();
        // DISTINCT applies to the Nivel and Volver pair, so a level stored with two different
        // Volver values appears twice in the spinner.
        Cursor cursor = db.rawQuery("SELECT DISTINCT(Nivel), Volver FROM ArbolGen ORDER BY Nivel", null);
        while (cursor.moveToNext()) {
            obj = new DBArbol();
            obj.setNivel(cursor.getInt(0));
            obj.setVolver(cursor.getInt(1));
            listaArbol.add(obj);
        }
        // listaArbol keeps the spinner's order, so dardealta finds the chosen level's Volver at sel.
        for(int x=0; x< listaArbol.size(); x++){
            lista.add("" +  listaArbol.get(x).getNivel());
            volver = listaArbol.get(x).getVolver();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(Miembro.this, R.layout.list_item_jjc,lista);
            adapter.setDropDownViewResource(R.layout.list_item_jjc);
            spnnivel.setAdapter(adapter);
            seleccion = spnnivel.getSelectedItem().toString();
            sel = spnnivel.getSelectedItemPosition();
        }
        cursor.close();
        db.close();
    }

    public void dardealta(View view) {
        // The new member shares the Volver of the level chosen in the spinner.
        volver = listaArbol.get(sel).getVolver();
        // verificarhijos replaces listaArbol with the count row, so Volver must be read before
        // this call.
        verificarhijos();
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getWritableDatabase();
        if(chkvivo.isChecked()){
            color = "A";
        }else{
            color= "N";
        }
        if(edtnext.getText().toString().equals(("")))
        {
            edtnext.setText("0");
        }
        // Example: I = 7 with two 'D' rows already at the chosen level gives Indice 8 and Orden 3.
        indicenew++;
        numhijos++;
        db.execSQL("INSERT INTO ArbolGen (Indice, Nivel, Volver, Foto, Color, Nombre, NextNivel, Parentesco, Orden, Comentario)  VALUES (?, ?, ?, ?, ?, ?, ?, 'D', ?, 'x')",
                new Object[]{
                indicenew,
                Integer.parseInt(seleccion),
                volver,
                edtfoto.getText().toString(),
                color,
                edtdesc.getText().toString(),
                Integer.parseInt(edtnext.getText().toString()),
                numhijos});
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.txt_str_addmiembro),Toast.LENGTH_LONG).show();
        db.close();
        SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("I", "" + indicenew);
        editor.apply();
        this.finish();
    }

    private void verificarhijos() {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getReadableDatabase();
        DBArbol obj;
        listaArbol = new ArrayList<>();
        // seleccion is parsed and joined back as an int, so a non-numeric level throws here before
        // the query is built.
        String consulta = "SELECT COUNT(Parentesco) FROM ArbolGen WHERE Nivel=" + Integer.parseInt(seleccion) + " AND Parentesco='D'";
        Cursor cursor = db.rawQuery(consulta, null);
        while (cursor.moveToNext()) {
            obj = new DBArbol();
            obj.setParentesco(cursor.getString(0));
            listaArbol.add(obj);
        }
        // COUNT yields a single row, so entry 0 holds the count as text, which is parsed into
        // numhijos. The count is 0 when the level has no 'D' rows.
        numhijos = Integer.parseInt(listaArbol.get(0).getParentesco());
        cursor.close();
        db.close();
    }
}
