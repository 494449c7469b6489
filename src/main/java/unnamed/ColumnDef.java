/*
 * Builds SQL column-definition fragments through static factories, since the constructor is
 * private. Each factory sets the name and type and a ready definition string made by one of three
 * private builders: plain, primary key, or with constraints. The enabled flag is the only state
 * changed after creation, and its setter returns the instance so calls can be chained.
 */
package unnamed;

/**
 * A column definition is composed of column name, type and constraints.
 */
public class ColumnDef {

    private String name;

    private String type;

    /**
     * The complete column clause, for example "title TEXT", built once at creation.
     */
    private String definition;

    /**
     * False until setEnabled is called, because the factories leave it at the default.
     */
    private boolean enabled;

    private ColumnDef() {
    }

    /**
     * Get column name.
     * 
     * @return Column name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get column definition SQL.
     * 
     * @return Column definition.
     */
    public String getDefinition()
    {
        return definition;
    }

    /**
     * Get enabled state of column.
     * 
     * @return Enable state.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Set enabled state of column.
     * 
     * @param enabled
     *            State.
     * @return Column definition.
     */
    public ColumnDef setEnabled( boolean enabled )
    {
        this.enabled = enabled;
        return this;
    }

    /**
     * Joins name and type with one space; the name goes in as given, without quoting.
     */
    private static String buildColumnSql( String name, String type )
    {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append( name ).append( ' ' ).append( type );
        return sqlBuilder.toString();
    }

    /**
     * Example: ("_id", "INTEGER", true) gives "_id INTEGER PRIMARY KEY AUTOINCREMENT"; with false
     * it gives "_id INTEGER PRIMARY KEY".
     */
    private static String buildPrimaryKeySql( String name, String type,
            boolean isAutoIncrement )
    {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append( name ).append( ' ' ).append( type );
        if ( isAutoIncrement )
        {
            sqlBuilder.append( " PRIMARY KEY AUTOINCREMENT" );
        }
        else
        {
            sqlBuilder.append( " PRIMARY KEY" );
        }
        return sqlBuilder.toString();
    }

    private static String buildColumnSqlWithConstraints( String name,
            String type, boolean isUnique, boolean isNullable,
            String defaultValue )
    {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append( name ).append( ' ' ).append( type );

        // Example: name "uid", type INTEGER, isUnique true and isNullable false give "uid INTEGER
        // UNIQUE".
        if ( isUnique )
        {
            sqlBuilder.append( " UNIQUE" );
        }

        if ( isNullable )
        {
            sqlBuilder.append( " NOT NULL " );
            if ( defaultValue != null )
            {
                sqlBuilder.append( " DEFAULT " ).append( defaultValue );
            }
        }

        return sqlBuilder.toString();
    }

    /**
     * Unconstrained integer column, for example "age INTEGER".
     */
    public static ColumnDef newIntColumn( String name )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "INTEGER";
        columnDef.definition = buildColumnSql( name, "INTEGER" );
        return columnDef;
    }

    /**
     * The int default is turned into its decimal text, so 5 becomes "5".
     */
    public static ColumnDef newIntColumnWithDefault( String name,
            boolean isUnique, boolean isNullable, int defaultValue )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "INTEGER";
        columnDef.definition = buildColumnSqlWithConstraints( name, "INTEGER",
                isUnique, isNullable, String.valueOf( defaultValue ) );
        return columnDef;
    }

    /**
     * Passes no default, so only the UNIQUE and nullability options shape the clause.
     */
    public static ColumnDef newUniqueIntColumn( String name, boolean isUnique,
            boolean isNullable )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "INTEGER";
        columnDef.definition = buildColumnSqlWithConstraints( name, "INTEGER",
                isUnique, isNullable, null );
        return columnDef;
    }

    /**
     * Integer primary key; AUTOINCREMENT is added only when it is requested.
     */
    public static ColumnDef newPrimaryKeyColumn( String name,
            boolean isAutoIncrement )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "INTEGER";
        columnDef.definition = buildPrimaryKeySql( name, "INTEGER",
                isAutoIncrement );
        return columnDef;
    }

    /**
     * Unconstrained text column, for example "title TEXT".
     */
    public static ColumnDef newTextColumn( String name )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "TEXT";
        columnDef.definition = buildColumnSql( name, "TEXT" );
        return columnDef;
    }

    /**
     * Text version of newUniqueIntColumn, with no default.
     */
    public static ColumnDef newUniqueTextColumn( String name, boolean isUnique,
            boolean isNullable )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "TEXT";
        columnDef.definition = buildColumnSqlWithConstraints( name, "TEXT",
                isUnique, isNullable, null );
        return columnDef;
    }

    /**
     * A text primary key never gets AUTOINCREMENT, because false is always passed.
     */
    public static ColumnDef newTextPrimaryKeyColumn( String name )
    {
        ColumnDef columnDef = new ColumnDef();
        columnDef.name = name;
        columnDef.type = "TEXT";
        columnDef.definition = buildPrimaryKeySql( name, "TEXT", false );
        return columnDef;
    }

}
