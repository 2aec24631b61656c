package com.calteno.arbolgenealogico;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Nivel extends AppCompatActivity {

    EditText edtnivel, edtvolver, edtfoto1, edtasc1, edtnext1, edtfoto2, edtasc2, edtnext2;

    String color2,color1;
    CheckBox chkvivo1, chkvivo2;
    Button btnok;
    String csvindice, csvnivel;
    ConexionSQLiteHelper conn;
    Integer indicenew,nivelnew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nivel);

        edtnivel = findViewById(R.id.edt_Nivel);
        edtvolver = findViewById(R.id.edt_volver);

        edtasc1 = findViewById(R.id.edt_desc);
        edtnext1 = findViewById(R.id.edt_next);
        edtfoto1 = findViewById(R.id.edt_foto);
        chkvivo1 =findViewById(R.id.chk_vivo);

        edtasc2 = findViewById(R.id.edt_asc2);
        edtnext2 = findViewById(R.id.edt_next2);
        edtfoto2 = findViewById(R.id.edt_foto2);
        chkvivo2 =findViewById(R.id.chk_vivo2);
        btnok = findViewById(R.id.btn_ok);

        edtnivel.setEnabled(false);

        SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
        csvindice = preferences.getString("I", "");
        csvnivel = preferences.getString("N","");
        indicenew = Integer.parseInt(csvindice);
        // Example: I = "7" and N = "3" give level 4 here. After dardealta, the rows have Indice 8
        // and 9, and the preferences hold I "9" and N "4".
        nivelnew = Integer.parseInt(csvnivel) + 1;
        edtnivel.setText("" + nivelnew);
        edtvolver.setText("0");
        // With N at "0" no level exists yet, so the Volver field stays locked at 0 for the first
        // level.
        if (csvnivel.equals("0")){
            edtvolver.setEnabled(false);
        }
        edtnext1.setText("0");
        edtnext2.setText("0");

    }

    public void dardealta(View view) {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
        SQLiteDatabase db = conn.getWritableDatabase();
        if(chkvivo1.isChecked()){
            color1 = "A";
        }else{
            color1 = "N";
        }
        // An empty Volver or next-level field is stored as 0 so parseInt succeeds.
        if(edtvolver.getText().toString().equals(""))
        {
            edtvolver.setText("0");
        }
        if(edtnext1.getText().toString().equals(""))
        {
            edtnext1.setText("0");
        }
        indicenew++;
        // Both rows take Volver from the single edtvolver field, so the two members of a level
        // share it.
        db.execSQL("INSERT INTO ArbolGen (Indice, Nivel, Volver, Foto, Color, Nombre, NextNivel, Parentesco, Orden, Comentario)  VALUES (?, ?, ?, ?, ?, ?, ?, 'A', 1, 'x')",
                new Object[]{
                indicenew,
                nivelnew,
                Integer.parseInt(edtvolver.getText().toString()),
                edtfoto1.getText().toString(),
                color1,
                edtasc1.getText().toString(),
                Integer.parseInt(edtnext1.getText().toString())});

        if(chkvivo2.isChecked()){
            color2 = "A";
        }else{
            color2 = "N";
        }
        // Only the second member's next-level field needs checking here, because edtvolver was
        // already set to a number before the first insert.
        if(edtnext2.getText().toString().equals(""))
        {
            edtnext2.setText("0");
        }
        indicenew++;
        db.execSQL("INSERT INTO ArbolGen (Indice, Nivel, Volver, Foto, Color, Nombre, NextNivel, Parentesco, Orden, Comentario)  VALUES (?, ?, ?, ?, ?, ?, ?, 'A', 2, 'x')",
                new Object[]{
                indicenew,
                nivelnew,
                Integer.parseInt(edtvolver.getText().toString()),
                edtfoto2.getText().toString(),
                color2,
                edtasc2.getText().toString(),
                Integer.parseInt(edtnext2.getText().toString())});
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.txt_str_addnivel),Toast.LENGTH_LONG).show();
        db.close();
        SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // N moves to the new level, so the next visit to this screen offers the level above it,
        // and Miembro's spinner lists the new level from the table.
        editor.putString("I", "" + indicenew);
        editor.putString("N", "" + nivelnew);
        editor.apply();
        this.finish();
    }
}
